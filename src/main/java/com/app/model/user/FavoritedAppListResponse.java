/*
 * Parses a paged favorited-app response into a more flag, an "index_id" integer and an "apps"
 * list. Each array element is read as a string and parsed with AppDetail.parse. Keys that are
 * missing leave their fields unset; getApps in particular returns null without an "apps" key.
 */
package com.app.model.user;

import com.app.model.PagedResponse;
import com.app.model2.AppDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoritedAppListResponse extends PagedResponse {
    private ArrayList apps;
    private int indexId;

    public FavoritedAppListResponse() {
        this.apps = null;
    }

    /**
     * There is no explicit null check on the input string. Input that fails to parse as JSON
     * returns null. A failure inside the loop keeps the more flag and indexId but leaves apps
     * null, because the list is assigned only after every element has parsed.
     */
    public static FavoritedAppListResponse fromJson(String json) {
        FavoritedAppListResponse favoritedAppListResponse = null;
        try {
            JSONObject jObj = new JSONObject(json);
            favoritedAppListResponse = new FavoritedAppListResponse();
            if (jObj.has("more")) {
                favoritedAppListResponse.setHasMore(jObj.getBoolean("more"));
            }
            if (jObj.has("index_id")) {
                favoritedAppListResponse.indexId = jObj.getInt("index_id");
            }
            if (jObj.has("apps")) {
                JSONArray arr = jObj.getJSONArray("apps");
                ArrayList apps = new ArrayList();
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    apps.add(AppDetail.parse(arr.getString(i)));
                }
                favoritedAppListResponse.apps = apps;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoritedAppListResponse;
    }

    public final ArrayList getApps() {
        return this.apps;
    }
}
