/*
 * Marks or unmarks an app as a favorite, using code 902 and command "appfavorite". toJson writes
 * only set values, so favorite appears only when true. It returns null if building the JSON fails.
 */
package com.app.model.request;

import com.app.model.Request;

import org.json.JSONObject;

public final class AppFavoriteRequest extends Request
{
	private boolean favorite = false;
	private int appId;
	private String pkgName;
	
	public AppFavoriteRequest() {
		super();
		setCode(902);
		setCmd("appfavorite");
	}	
	
	public final void setAppId(int appId) {
		this.appId = appId;
	}
	
	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}	
	
	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			// A false favorite is omitted rather than sent, so the unfavorite request carries no
			// "favorite" key at all.
			if (favorite) {
				object.put("favorite", favorite);
			}
			if (pkgName != null) {
				object.put("pkg_name", pkgName);
			}
			// Only positive app ids are sent; 0 counts as unset.
			if (appId > 0) {
				object.put("app_id", appId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();
	}	
}
