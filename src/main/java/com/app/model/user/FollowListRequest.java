/*
 * Serializes a paged request with code 602 and command "followorfans", carrying an index id, a
 * user id and a list type. The inherited anchor accessors are overridden to read and write type,
 * so paging code that sets the anchor decides which list is requested. type starts at 1 and is
 * sent only when it differs from 1.
 */
package com.app.model.user;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class FollowListRequest extends PagedRequest {
    private int indexId;
    private int type;
    private int userId;

    public FollowListRequest() {
        this.indexId = 0;
        this.userId = 0;
        this.type = 1;
        setCode(602);
        setCmd("followorfans");
    }

    /**
     * The anchor is stored in type, so setAnchor(2) makes toJson emit "type":2, while setAnchor(1)
     * omits the key entirely.
     */
    @Override
    public final void setAnchor(int anchor) {
        this.type = anchor;
    }

    @Override
    public final int getAnchor() {
        return this.type;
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
            if (this.type != 1) {
                json.put("type", this.type);
            }
            if (direction != 1) {
                json.put("direction", super.getDirection());
            }
            if (count != 10) {
                json.put("count", super.getCount());
            }
            return json.toString();
        } catch (Exception e) {
            // A JSON error returns null rather than the keys built so far.
            e.printStackTrace();
            return null;
        }
    }
}
