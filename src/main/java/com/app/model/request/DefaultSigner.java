/*
 * Builds the signing input for a request from the body and the timestamp.
 */
package com.app.model.request;

import com.app.sign.Md5Signer;
import com.app.sign2.Signer;

public final class DefaultSigner 
	implements Signer
{

	@Override
	public final String signRequest(String cmd, String code, String body, int ts) {
		// The result is two 32-character MD5 hex strings joined, 64 characters in all: the hash of
		// the body plus a fixed salt, then the hash of the timestamp plus another salt. A null
		// body is hashed as the text "null" via String.valueOf.
		StringBuffer sb = new StringBuffer();
		
		sb.append(Md5Signer.md5Hex(new StringBuilder(String.valueOf(body)).append("YOUR_BODY_SALT").toString()));
		sb.append(Md5Signer.md5Hex(new StringBuilder(String.valueOf(ts)).append("YOUR_TIME_SALT").toString()));		
		
		return sb.toString();
	}

}
