/*
 * Parses a paged share-list response into a more flag and a list read from the key held in
 * SHARES_KEY. Each element is read as a string and parsed with CommentItem.parse. getShares
 * returns null when that key is absent.
 */
package com.app.model.user;

import com.app.model.PagedResponse;
import com.app.model2.CommentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareListResponse extends PagedResponse {
    private static String SHARES_KEY = "shares";
    private ArrayList shares;

    public ShareListResponse() {
        this.shares = null;
    }

    /**
     * JSON that cannot be parsed returns null. An error at any array element keeps the more flag
     * but leaves shares null, because the list is assigned only after the loop completes.
     */
    public static ShareListResponse fromJson(String json) {
        ShareListResponse shareListResponse = null;
        try {
            JSONObject jObj = new JSONObject(json);
            shareListResponse = new ShareListResponse();
            if (jObj.has("more")) {
                shareListResponse.setHasMore(jObj.getBoolean("more"));
            }
            if (jObj.has(SHARES_KEY)) {
                JSONArray arr = jObj.getJSONArray(SHARES_KEY);
                ArrayList shares = new ArrayList();
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    shares.add(CommentItem.parse(arr.getString(i)));
                }
                shareListResponse.shares = shares;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareListResponse;
    }

    public final ArrayList getShares() {
        return this.shares;
    }
}
