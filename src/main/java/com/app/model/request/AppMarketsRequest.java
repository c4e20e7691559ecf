/*
 * Requests the list of markets for a package, using code 901 and command "appmarkets". The package
 * name and source are sent only when set, and a source of 0 counts as unset. toJson returns null
 * if building the JSON fails.
 */
package com.app.model.request;

import com.app.model.Request;

import org.json.JSONObject;

public final class AppMarketsRequest extends Request
{
	private String pkgName;
	private int source;
	
	public AppMarketsRequest() {
		super();
		setCode(901);
		setCmd("appmarkets");
	}	
	
	public final void setSource(int source) {
		this.source = source;
	}
	
	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			if (pkgName != null) {
				object.put("pkg_name", pkgName);
			}
			if (source != 0) {
				object.put("source", source);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();
	}
	
}
