package com.app.sign2;

/**
 * 签名生产者
 */
public abstract interface Signer {
	/**
	 * The meaning of code, body and ts is set by each implementation.
	 */
	public abstract String signRequest(String cmd, String code,
			String body, int ts);
}
