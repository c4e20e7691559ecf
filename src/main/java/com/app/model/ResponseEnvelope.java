/*
 * Parses a JSON reply into a head, handed to ApiResult.parse, and a data string that callers
 * decode further. A null input or any parse failure yields null. A missing key leaves its field
 * null, so callers must check both getters.
 */
package com.app.model;

import com.app.model2.ApiResult;

import org.json.JSONObject;

/**
 * A response envelope. It contains 2 things: head and data.
 */
public final class ResponseEnvelope extends Response {

    private ApiResult head = null;
    private String data = null;

    public static ResponseEnvelope parse(String response) {
        ResponseEnvelope result = null;
        // Null input skips parsing and returns null.
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                result = new ResponseEnvelope();

                if (object.has("head")) {
                    result.head = ApiResult.parse(object.getString("head"));
                }

                if (object.has("data")) {
                    result.data = object.getString("data");
                }
            } catch (Exception e) {
                // Any exception, including malformed JSON or a failure inside ApiResult.parse,
                // discards the partly built envelope and returns null.
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public final ApiResult getHead() {
        return head;
    }

    public final String getData() {
        return data;
    }
}
