package com.app.sign2;

/**
 * 签名生产者
 */
public abstract interface Signer {
	/**
	 * The meaning of format, key and length is set by each implementation.
	 */
	public abstract String signRequest(String format, String key,
			String content, int length);
}
