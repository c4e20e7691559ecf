/*
 * Parses a reply carrying one comment under the "comment" key, delegating the comment's own text
 * to CommentInfo.parse.
 */
package com.app.model.request;

import com.app.model.Response;
import com.app.model2.CommentInfo;

import org.json.JSONObject;

public final class CommentResponse extends Response
{
	private CommentInfo comment;		
	
	public static CommentResponse parse(String json) {
		CommentResponse result = null;
		try {
			JSONObject object = new JSONObject(json);
			result = new CommentResponse();
			if (object.has("comment")) {
				String comment = object.getString("comment");
				result.comment = CommentInfo.parse(comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;				
	}
	
	
	public final CommentInfo getComment() {
		return comment;
	}
}
