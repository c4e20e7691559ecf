/*
 * Computes lowercase MD5 hex digests and signs requests by hashing a Signer's output once more.
 */
package com.app.sign;

import com.app.sign2.Signer;

import java.security.MessageDigest;

public final class Md5Signer
{
	public static final String md5Hex(String string) {
		char hexDigits[] = 
			{'0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e',
				'f'
			};
		String retVal = null;
		
		try {
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on different platforms. A null string throws here and the method returns null.
			byte[] stringBytes = string.getBytes();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(stringBytes);
			byte[] digest = md5.digest();
			int len = digest.length;
			char[] hexChars = new char[len * 2];
			int i, k = 0;
			for (i = 0; i < len; ++i) {
				byte b = digest[i];
				// The byte is sign-extended to an int, so the unsigned shift and mask pick out the
				// high four bits. For example, b = -1 (0xff) gives 15 and 'f', then the low nibble
				// gives 'f' again, producing "ff". The 16 digest bytes become 32 hex characters.
				hexChars[k++] = hexDigits[b >>> 4 & 0xf];
				hexChars[k++] = hexDigits[b & 0xf];				
			}
			retVal = new String(hexChars);
		} catch (Exception e) {
			// Just store a null.
		}
		return retVal;
	}	
	
	public static String sign(String cmd, String code, String body, int ts, Signer signer) {
		// With DefaultSigner this hashes its 64-character concatenation, so the final signature is
		// again 32 hex characters. A null signer result makes md5Hex return null.
		return md5Hex(signer.signRequest(cmd, code, body, ts));
	}
}
