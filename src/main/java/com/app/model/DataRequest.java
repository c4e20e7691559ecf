/*
 * Holds a copy of another request and serializes it. copyFrom takes over that request's code and
 * command and stores its toJson text in data. This class's own toJson then wraps that text as the
 * string value of a single "data" key. key, value and status are plain properties that toJson does
 * not write.
 */
package com.app.model;

import org.json.JSONObject;

public final class DataRequest extends Request {
	private String data = null;
	private String key;
	private String value;
	private int status;

	public final String getData() {
		return data;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * A null request leaves every field unchanged. If the source's toJson returns null, data
	 * becomes null and toJson later yields "{}".
	 */
	public final void copyFrom(Request request) {
		if (request != null) {
			this.setCode(request.getCode());
			this.setCmd(request.getCmd());
			this.data = request.toJson();
		}		
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final int getStatus() {
		return status;
	}

	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			// With no copied request, data is null and the output is the empty object "{}".
			if (data != null) {
				object.put("data", data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();
	}
}
