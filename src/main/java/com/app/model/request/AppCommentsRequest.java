package com.app.model.request;

import com.app.model.PagedRequest;

import org.json.JSONObject;

public final class AppCommentsRequest extends PagedRequest
{
	private int commentId = 0;
	private int appId = 0;
	
	public AppCommentsRequest() {
		super();
		setCode(904);
		setCmd("appcomments");
	}	
	
	public final void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	
	public final void setAppId(int appId) {
		this.appId = appId;
	}
	
	/**
	 * Defaults are omitted, so an unset count and a count of exactly 10 produce identical JSON.
	 * anchor and total are never sent.
	 */
	@Override
	public final String toJson() {
		JSONObject object = new JSONObject();
		try {
			// Only send the direction if it differs from the default.
			if (this.direction != 1) {
				object.put("direction", this.getDirection());
			}
			// Only send the count if it differs from the default.
			if (this.count != 10) {
				object.put("count", this.getCount());
			}
			// Only send this over if it is set.
			if (commentId != 0) {
				object.put("comment_id", this.commentId);
			}
			if (this.appId != 0) {
				object.put("app_id", this.appId);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();		
	}	
	
}
