/*
 * Parses a paged list of messages. "more" sets the inherited hasMore flag, and each string in the
 * "messages" array goes through CommentInfo.parse in order.
 */
package com.app.model.request;

import com.app.model.PagedResponse;
import com.app.model2.CommentInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageListResponse extends PagedResponse
{
	private ArrayList messages;
	
	public MessageListResponse() {
		// Empty ctor.
	}
	
	public static MessageListResponse parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			MessageListResponse result = new MessageListResponse();
			
			// Without "more" the flag stays at its default of false, so callers treat the page as
			// the last one.
			if (object.has("more")) {
				result.setHasMore(object.getBoolean("more"));
			}
			
			// An absent "messages" key leaves the list null. Callers must therefore handle null as
			// well as an empty list.
			if (object.has("messages")) {
				JSONArray array = object.getJSONArray("messages");
				ArrayList messages = new ArrayList();
				int len = array.length();
				int n = 0;
				while(n < len) {
					CommentInfo message = CommentInfo.parse(array.getString(n));
					messages.add(message);
					
					++n;
				}
				result.messages = messages;
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;				
	}
	
	
	public final ArrayList getMessages() {
		return messages;
	}
}
