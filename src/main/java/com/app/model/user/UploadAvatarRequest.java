/*
 * Serializes a request with code 607 and command "uploadavatar". user_id is written only when the
 * id is nonzero. A JSON error returns the keys already added.
 */
package com.app.model.user;

import com.app.model.Request;

import org.json.JSONObject;

public final class UploadAvatarRequest extends Request {
    private int userId;

    public UploadAvatarRequest() {
        this.userId = 0;
        setCode(607);
        setCmd("uploadavatar");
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
