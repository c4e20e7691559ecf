/*
 * Parses a reply holding an app's details under "App" and its favorite flag under "favorited". A
 * null input or any parse failure returns null. A missing "favorited" leaves the flag false, and a
 * missing "App" leaves the app null.
 */
package com.app.model.request;

import com.app.model.Response;
import com.app.model2.AppDetail;

import org.json.JSONObject;

public final class AppFavoriteStatus 
	extends Response
{
	private AppDetail app;
	private boolean favorited;
	
	private static String appKey = "App";
	private static String favoritedKey = "favorited";
	
	public static AppFavoriteStatus parse(String json) {
		try {
			if (json != null) {
				JSONObject object = new JSONObject(json);
				AppFavoriteStatus result = new AppFavoriteStatus();
				
				// The key is case-sensitive, so an "app" key would not be recognized. Its value is
				// read as a string and handed to AppDetail.parse.
				if (object.has(appKey)) {
					result.app = AppDetail.parse(object.getString(appKey));
				}
				if (object.has(favoritedKey)) {
					result.favorited = object.getBoolean(favoritedKey);
				}
				
				return result;				
			}			
		} catch (Exception e) {
			// A failure at any point, including inside AppDetail.parse, returns null instead of a
			// partial result.
			e.printStackTrace();
		}
		return null;		
	}
	
	public final AppDetail getApp() {
		return this.app;
	}
	
	public final boolean isFavorited() {
		return this.favorited;
	}
}
