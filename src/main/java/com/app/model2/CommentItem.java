/*
 * Parses a JSON string into a comment entry that pairs an app, read by AppDetail.parse, with a
 * message, read by CommentInfo.parse, plus share and comment action numbers. Keys missing from the
 * JSON leave a nested field null and a number at 0.
 */
package com.app.model2;

import org.json.JSONObject;

public final class CommentItem extends JsonModel {
	private AppDetail app;
	private CommentInfo message;
	private int shareId = 0;
	private int baseShareId = 0;
	private int shareAction = 0;
	private int commentAction = 0;

	/**
	 * A null body returns null at once; malformed JSON or a wrongly typed value is caught, printed
	 * and also gives null.
	 */
	public static CommentItem parse(String body) {
		if (body == null)
			return null;

		try {
			JSONObject json = new JSONObject(body);
			CommentItem item = new CommentItem();
			if (json.has("app"))
				item.app = AppDetail.parse(json.getString("app"));

			if (json.has("message"))
				item.message = CommentInfo.parse(json.getString("message"));

			if (json.has("share_id"))
				item.shareId = json.getInt("share_id");

			if (json.has("base_share_id"))
				item.baseShareId = json.getInt("base_share_id");

			if (json.has("share_action"))
				item.shareAction = json.getInt("share_action");

			if (json.has("comment_action"))
				item.commentAction = json.getInt("comment_action");
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final AppDetail getApp() {
		return app;
	}

	public final CommentInfo getMessage() {
		return message;
	}

	public final int getShareId() {
		return shareId;
	}

	public final int getBaseShareId() {
		return baseShareId;
	}

	public final int getShareAction() {
		return shareAction;
	}

}
