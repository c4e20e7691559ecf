/*
 * Serializes a reply request with code 702 and command "privatereply", carrying a target user id
 * and text content. user_id is written only when it is nonzero. content is written only when it is
 * non-null, so an empty string is still sent. A JSON error returns the keys built so far.
 */
package com.app.model.message;

import com.app.model.Request;

import org.json.JSONObject;

public final class PrivateReplyRequest extends Request {
    private String content;
    private int userId;

    public PrivateReplyRequest() {
        this.userId = 0;
        this.content = null;
        setCode(702);
        setCmd("privatereply");
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            if (this.content != null) {
                json.put("content", this.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
