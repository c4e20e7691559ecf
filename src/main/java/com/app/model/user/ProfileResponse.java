/*
 * Parses a profile response by reading the string stored under USER_KEY and handing it to
 * UserInfo.parse. getUser returns null when that key is absent.
 */
package com.app.model.user;

import com.app.model.Response;
import com.app.model2.UserInfo;

import org.json.JSONObject;

public final class ProfileResponse extends Response {
    private static String USER_KEY = "user";
    private UserInfo user;

    public ProfileResponse() {
        this.user = null;
    }

    /**
     * JSON that cannot be parsed returns null. A failure inside UserInfo.parse or getString still
     * returns the constructed response, with user left null.
     */
    public static ProfileResponse fromJson(String json) {
        ProfileResponse profileResponse = null;
        try {
            JSONObject jObj = new JSONObject(json);
            profileResponse = new ProfileResponse();
            if (jObj.has(USER_KEY)) {
                profileResponse.user = UserInfo.parse(jObj.getString(USER_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileResponse;
    }

    public final UserInfo getUser() {
        return this.user;
    }
}
