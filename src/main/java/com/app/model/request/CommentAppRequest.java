/*
 * Posts a comment on an app, using code 905 and command "commentapp". It sends app_id when
 * nonzero, the content text when set, and has_private only when true.
 */
package com.app.model.request;

import com.app.model.Request;

import org.json.JSONObject;

public final class CommentAppRequest extends Request
{
	private int appId = 0;
	private String content;
	private boolean hasPrivate = false;
	
	public CommentAppRequest() {
		super();
		setCode(905);
		setCmd("commentapp");
	}	
	
	public final void setAppId(int appId) {
		this.appId = appId;
	}
	
	public final void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			if (appId != 0) {
				object.put("app_id", appId);
			}
			if (content != null) {
				object.put("content", content);
			}
			if (this.hasPrivate) {
				object.put("has_private", this.hasPrivate);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();		
	}	
	
}
