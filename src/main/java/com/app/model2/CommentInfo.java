/*
 * Turns a JSON string into a comment message, putting its text, creation time, sender id and
 * message id into the inherited label, timestamp, rank and count fields, and parsing nested sender
 * and receiver users with UserInfo.parse. A null body or any parse error gives null, never a
 * half-filled object.
 */
package com.app.model2;

import org.json.JSONObject;

public final class CommentInfo extends AppBase {

	private int newCount = 0;
	private UserInfo sender;
	private UserInfo receiver;

	public static CommentInfo parse(String body) {
		if (body == null)
			return null;
		try {
			JSONObject json = new JSONObject(body);
			CommentInfo item = new CommentInfo();

			if (json.has("content"))
				item.setLabel(json.getString("content"));
			if (json.has("create_at"))
				item.setTimestamp(json.getLong("create_at"));
			if (json.has("sender_id"))
				item.setRank(json.getInt("sender_id"));
			if (json.has("message_id"))
				item.setCount(json.getInt("message_id"));

			if (json.has("sender"))
				item.sender = UserInfo.parse(json.getString("sender"));
			if (json.has("receiver"))
				item.receiver = UserInfo.parse(json.getString("receiver"));
			if (json.has("new_count"))
				item.newCount = json.getInt("new_count");
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final UserInfo getSender() {
		return sender;
	}

	public final int getNewCount() {
		return newCount;
	}

}
