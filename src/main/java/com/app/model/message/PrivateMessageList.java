/*
 * Parses a paged private-message list holding a more flag and a "messages" array. Each element is
 * read as a string and parsed with CommentInfo.parse. getCount derives the entry count from the
 * parsed list rather than from any field in the JSON.
 */
package com.app.model.message;

import com.app.model.PagedResponse;
import com.app.model2.CommentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrivateMessageList extends PagedResponse {
    private ArrayList messages;

    public PrivateMessageList() {
        this.messages = null;
    }

    /**
     * A null string returns null, and so does JSON that cannot be parsed. An error partway through
     * the array leaves messages null, because the list is assigned only after the whole loop
     * completes.
     */
    public static PrivateMessageList fromJson(String json) {
        PrivateMessageList resp = null;
        if (json != null) {
            try {
                JSONObject jObj = new JSONObject(json);
                resp = new PrivateMessageList();
                if (jObj.has("more")) {
                    resp.setHasMore(jObj.getBoolean("more"));
                }
                if (jObj.has("messages")) {
                    JSONArray arr = jObj.getJSONArray("messages");
                    ArrayList messages = new ArrayList();
                    int len = arr.length();
                    for (int i = 0; i < len; i++) {
                        messages.add(CommentInfo.parse(arr.getString(i)));
                    }
                    resp.messages = messages;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resp;
    }

    public final ArrayList getMessages() {
        return this.messages;
    }

    /**
     * Returns 0 when messages was never assigned; otherwise it returns the list size, for example
     * 3 for a three-element "messages" array.
     */
    public final int getCount() {
        return this.messages == null ? 0 : this.messages.size();
    }
}
