/*
 * Signs using only cmd and curTimeStamp; lastTimeStamp and count do not affect the result.
 * String.valueOf turns a null cmd or timestamp into the text "null" before the salt is appended.
 */
package com.app.model.user;

import com.app.sign.Md5Signer;
import com.app.sign2.Signer;

public final class ParamSigner implements Signer {
    // Salted hashes of the command and the current timestamp, concatenated
    @Override
    public final String signRequest(String cmd, String curTimeStamp, String lastTimeStamp, int count) {
        return new StringBuffer().append(Md5Signer.md5Hex(new StringBuilder(String.valueOf(cmd)).append("YOUR_CMD_SALT").toString())).append(Md5Signer.md5Hex(new StringBuilder(String.valueOf(curTimeStamp)).append("YOUR_TIMESTAMP_SALT").toString())).toString();
    }
}
