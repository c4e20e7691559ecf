/*
 * Asks for details of one app, using code 903 and command "appdetail". It identifies the app by a
 * positive id or by a package name. toJson writes only the identifiers present, and returns null
 * if building the JSON fails.
 */
package com.app.model.request;

import com.app.model.Request;

import org.json.JSONObject;

public final class AppDetailRequest extends Request
{
	private int appId = 0;
	private String pkgName;
	
	public AppDetailRequest() {
		super();
		setCode(903);
		setCmd("appdetail");
	}	
	
	/**
	 * Set up the request to request details on this app.
	 * 
	 * @param appId
	 */
	public final void setAppId(int appId) {
		this.appId = appId;
	}
	
	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			if (pkgName != null) {
				object.put("pkg_name", pkgName);
			}
			// An app id of 0 or below is treated as unset and left out.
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
