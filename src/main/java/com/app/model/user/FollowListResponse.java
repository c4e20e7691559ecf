/*
 * Parses a paged follow-list response into a more flag, an "index_id" integer and a "users" list.
 * Each element of the users array is read as a string and parsed with UserInfo.parse. getUsers
 * returns null when there was no "users" key.
 */
package com.app.model.user;

import com.app.model.PagedResponse;
import com.app.model2.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowListResponse extends PagedResponse {
    private int indexId = 0;
    private ArrayList users = null;

    /**
     * JSON that cannot be parsed returns null. A failure at any array element keeps the more flag
     * and indexId already read, but leaves users null because the list is assigned only after the
     * loop.
     */
    public static FollowListResponse fromJson(String json) {
        FollowListResponse followListResponse = null;
        try {
            JSONObject jObj = new JSONObject(json);
            followListResponse = new FollowListResponse();
            if (jObj.has("more")) {
                followListResponse.setHasMore(jObj.getBoolean("more"));
            }
            if (jObj.has("index_id")) {
                followListResponse.indexId = jObj.getInt("index_id");
            }
            if (jObj.has("users")) {
                JSONArray arr = jObj.getJSONArray("users");
                ArrayList users = new ArrayList();
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    users.add(UserInfo.parse(arr.getString(i)));
                }
                followListResponse.users = users;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return followListResponse;
    }

    public final ArrayList getUsers() {
        return this.users;
    }
}
