/*
 * Serialises a share id, optional text, a private flag and a comment action into the body of the
 * request tagged with code 303.
 */
package com.app.share;

import com.app.model.Request;

import org.json.JSONObject;

public final class ShareAppTransmitRequest extends Request
{
	private int shareId;
	private String content;
	private boolean hasPrivate;
	private int commentAction;

	public ShareAppTransmitRequest()
	{
		this.shareId = 0;
		this.hasPrivate = false;
		super.setCode(303);
		super.setCmd("shareapptransmit");
	}

	public final void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public final void setCommentAction(int commentAction) {
		this.commentAction = commentAction;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public final String toJson() {
		JSONObject obj = new JSONObject();
		try
		{
			// Any nonzero shareId is written, negatives included, while commentAction must be
			// positive.
			if(this.shareId != 0) obj.put("share_id", this.shareId);
			if(this.content != null) obj.put("content", this.content);
			// hasPrivate starts false, so has_private appears only when it is true.
			if(this.hasPrivate) obj.put("has_private", this.hasPrivate);
			if(this.commentAction > 0) obj.put("comment_action", commentAction);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
