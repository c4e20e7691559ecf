/*
 * Serializes a request with code 606 and command "followuser". user_id is written only when it is
 * nonzero. follow is written only when it is true, so setFollow(false) produces a body with no
 * follow key at all.
 */
package com.app.model.user;

import com.app.model.Request;

import org.json.JSONObject;

public final class FollowUserRequest extends Request {
    private boolean follow;
    private int userId;

    public FollowUserRequest() {
        this.follow = false;
        setCode(606);
        setCmd("followuser");
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setFollow(boolean follow) {
        this.follow = follow;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            if (this.follow) {
                json.put("follow", this.follow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
