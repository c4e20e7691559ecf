/*
 * Base request carrying a numeric code and a command name, which subclasses set in their
 * constructors, plus their own JSON serialization.
 */
package com.app.model;

public abstract class Request {
	private int code = 0;
	private String cmd;

	protected final void setCmd(String cmd) {
		this.cmd = cmd;
	}

	protected final void setCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	public final String getCmd() {
		return cmd;
	}

	public abstract String toJson();
}
