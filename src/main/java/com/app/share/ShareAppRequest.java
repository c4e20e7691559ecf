/*
 * Builds the body of the shareapp command from optional text, an app and a comment action. toJson
 * keeps only set values and stores the app as the string that AppDetail.toJson returns.
 */
package com.app.share;

import com.app.model.Request;
import com.app.model2.AppDetail;

import org.json.JSONObject;

public final class ShareAppRequest extends Request
{
	private String content;
	private AppDetail app;
	private int commentAction;

	public ShareAppRequest()
	{
		super.setCode(302);
		super.setCmd("shareapp");
	}

	public final void setCommentAction(int commentAction) {
		this.commentAction = commentAction;
	}

	public final void setApp(AppDetail app) {
		this.app = app;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
            if(content != null) obj.put("content", this.content);
			if(app != null) obj.put("app", app.toJson());
			if(commentAction >0) obj.put("comment_action", this.commentAction);
		}
		catch (Exception e) {
			// Errors are only printed, so the keys set before the failure are still sent.
			e.printStackTrace();
		}
		return obj.toString();
	}
}
