/*
 * Builds the body of the taoapp command (code 501). It writes pkg_name when non-null, and the app
 * id and the client type (under cty) only when positive.
 */
package com.app.taoapp;

import com.app.model.Request;

import org.json.JSONObject;

public final class TaoAppRequest extends Request
{
	private int appId;
	private String pkgName;
	private int clientType;

	public TaoAppRequest() {
		this.appId = 0;
		this.clientType = 0;
		super.setCode(501);
		super.setCmd("taoapp");
	}

    public final void setAppId(int appId) {
		this.appId = appId;
	}

	public final void setClientType(int clientType) {
		this.clientType = clientType;
	}

	@Override
	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
			if(pkgName != null) obj.put("pkg_name", pkgName);
			if(appId > 0) obj.put("app_id", appId);
			if(clientType > 0) obj.put("cty", clientType);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure returns null rather than a partial body.
			return null;
		}
		return obj.toString();
	}
}
