/*
 * Builds a signature by appending DefaultSigner's output and then ParamSigner's output for the
 * same four arguments after the prefix. Fresh signer instances are created on every call. Swapping
 * the two appends would change the resulting string.
 */
package com.app.model.message;

import com.app.model.request.DefaultSigner;
import com.app.model.user.ParamSigner;
import com.app.sign2.Signer;

public final class RequestSigner implements Signer {
    // Fixed prefix followed by the outputs of both underlying signers
    @Override
    public final String signRequest(String cmd, String curTimeStamp, String lastTimeStamp, int count) {
        StringBuffer buffer = new StringBuffer();
        return "YOUR_SIGN_PREFIX" + buffer.append(new DefaultSigner().signRequest(cmd, curTimeStamp, lastTimeStamp, count)).append(new ParamSigner().signRequest(cmd, curTimeStamp, lastTimeStamp, count)).toString();
    }
}
