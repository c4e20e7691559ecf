/*
 * Parses a paged private-message response into a more flag, an optional "cs_message" entry and a
 * list of "messages" entries. Each entry, and each array element, is read as a string and handed
 * to CommentInfo.parse. A key that is absent leaves its field at its default, so getMessages
 * returns null when there was no "messages" key.
 */
package com.app.model.message;

import com.app.model.PagedResponse;
import com.app.model2.CommentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrivateListResponse extends PagedResponse {
    private CommentInfo csMessage;
    private ArrayList messages;

    public static PrivateListResponse fromJson(String json) {
        PrivateListResponse resp = null;
        // A null input returns null without parsing. JSON that fails to parse also yields null,
        // since resp is created only afterwards. A failure inside the loop, for example at the
        // third element, leaves messages null but keeps the more flag and csMessage already set.
        if (json != null) {
            try {
                JSONObject jObj = new JSONObject(json);
                resp = new PrivateListResponse();
                if (jObj.has("more")) {
                    resp.setHasMore(jObj.getBoolean("more"));
                }
                if (jObj.has("cs_message")) {
                    resp.csMessage = CommentInfo.parse(jObj.getString("cs_message"));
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
}
