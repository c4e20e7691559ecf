/*
 * Serializes a paged request with code 701 and command "private". Count is sent only when it is
 * not 10. The inherited total is sent under the key "page", and only when it is nonzero.
 */
package com.app.model.message;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class PrivateListRequest extends PagedRequest {
    public PrivateListRequest() {
        setCode(701);
        setCmd("private");
    }

    @Override
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            if (count != 10) {
                json.put("count", super.getCount());
            }
            if (total != 0) {
                json.put("page", super.getTotal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
