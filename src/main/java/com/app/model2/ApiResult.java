/*
 * Holds an API outcome made of a result flag, an error code and a message, parsed from a reply
 * body.
 */
package com.app.model2;

import org.json.JSONObject;

public final class ApiResult extends JsonModel
{
	private boolean result;
	private int errorCode;
	private String message;

	/**
	 * Without the matching keys, result stays false and errorCode stays 0.
	 */
	public ApiResult() {
		this.result = false;
		this.errorCode = 0;
	}

	public final boolean isResult() {
		return this.result;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getMessage() {
		return this.message;
	}

    public static ApiResult parse(String body)
    {
        ApiResult res = null;
        try
        {
            // If the body itself fails to parse, res is still null. A bad later field returns the
            // partly filled result.
            JSONObject obj = new JSONObject(body);
            res = new ApiResult();
            if(obj.has("result")) res.result = obj.getBoolean("result");
            if(obj.has("error_code")) res.errorCode = obj.getInt("error_code");
            if(obj.has("msg")) res.message = obj.getString("msg");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
