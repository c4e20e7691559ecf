/*
 * Serializes a paged request with code 604 and command "favorited". It carries an index id, a user
 * id and an app id, each written only when nonzero. Direction is written only when it is not 1,
 * and count only when it is not 10.
 */
package com.app.model.user;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class FavoritedRequest extends PagedRequest {
    private int appId;
    private int indexId;
    private int userId;

    public FavoritedRequest() {
        this.indexId = 0;
        this.userId = 0;
        this.appId = 0;
        setCode(604);
        setCmd("favorited");
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.indexId != 0) {
                json.put("index_id", this.indexId);
            }
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            if (direction != 1) {
                json.put("direction", super.getDirection());
            }
            if (count != 10) {
                json.put("count", super.getCount());
            }
            if (this.appId != 0) {
                json.put("app_id", this.appId);
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
