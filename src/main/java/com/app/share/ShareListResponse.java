/*
 * Parses a paged list reply: the more flag goes to setHasMore, and each shares entry is handed to
 * CommentItem.parse as a string.
 */
package com.app.share;

import com.app.model.PagedResponse;
import com.app.model2.CommentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareListResponse extends PagedResponse
{
	private ArrayList shares;
	private static String sharesKey = "shares";

	public static ShareListResponse parse(String body)
	{
		// Because res is created before the try, parse never returns null; a bad body yields a
		// response whose shares list is null.
		ShareListResponse res = new ShareListResponse();
		try
		{
			JSONObject obj = new JSONObject(body);
			res = new ShareListResponse();
			if(obj.has("more")) res.setHasMore(obj.getBoolean("more"));
			if(obj.has(sharesKey))
			{
				JSONArray arr = obj.getJSONArray(sharesKey);
				ArrayList list = new ArrayList();
				int count = arr.length();
				for(int i=0;i<count;i++)
				{
					list.add(CommentItem.parse(arr.getString(i)));
				}
				res.shares = list;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public final ArrayList getShares() {
		return this.shares;
	}
}
