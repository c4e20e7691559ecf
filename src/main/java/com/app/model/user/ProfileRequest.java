/*
 * Serializes a request with code 601 and command "profile". user_id is written only when it is
 * nonzero, so without setUserId the body has no user key. A JSON error returns the keys built so
 * far.
 */
package com.app.model.user;

import com.app.model.Request;

import org.json.JSONObject;

public final class ProfileRequest extends Request {
    private int userId;

    public ProfileRequest() {
        setCode(601);
        setCmd("profile");
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
