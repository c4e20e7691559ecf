/*
 * Serializes a paged request with code 603 and command "sharedortransmited", carrying a user id, a
 * share id and a list type. The inherited anchor accessors are overridden to read and write type,
 * so paging code that sets the anchor picks the list variant. type starts at 1 and is sent only
 * when it differs from 1. Ids are sent only when nonzero.
 */
package com.app.model.user;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class ShareListRequest extends PagedRequest {
    private int shareId;
    private int type;
    private int userId;

    public ShareListRequest() {
        this.userId = 0;
        this.shareId = 0;
        this.type = 1;
        setCode(603);
        setCmd("sharedortransmited");
    }

    /**
     * Stores the anchor as type; for example, setAnchor(3) leads toJson to write "type":3.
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

    public final void setShareId(int shareId) {
        this.shareId = shareId;
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.userId != 0) {
                json.put("user_id", this.userId);
            }
            if (this.shareId != 0) {
                json.put("share_id", this.shareId);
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
        } catch (Exception e) {
            // A JSON error returns the keys built so far rather than null.
            e.printStackTrace();
        }
        return json.toString();
    }
}
