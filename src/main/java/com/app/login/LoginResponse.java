/*
 * Turns a login reply body into its ssid and user. parse returns null for a null body or for any
 * failure, because the result is only assigned once every present field has been read. A missing
 * key just leaves its field null.
 */
package com.app.login;

import com.app.model.Response;
import com.app.model2.UserInfo;

import org.json.JSONObject;

public final class LoginResponse extends Response
{
	protected String ssid;
	private UserInfo user;

	public static LoginResponse parse(String body) {
		LoginResponse res = null;
		try
		{
			if(body != null)
			{
				JSONObject jobj = new JSONObject(body);
				LoginResponse parsed = new LoginResponse();
                if(jobj.has("ssid")) parsed.ssid = jobj.getString("ssid");
				if(jobj.has("user")) parsed.user = UserInfo.parse(jobj.getString("user"));
				res = parsed;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public final UserInfo getUser() {
		return user;
	}

    public final String getSsid() {
        return ssid;
    }
}
