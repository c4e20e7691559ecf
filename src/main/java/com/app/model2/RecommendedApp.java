/*
 * Parses a recommendation from a JSON string: a reason text, a list of apps each read by
 * AppDetail.parse, and a key and kc value. Any exception during parsing is printed and null is
 * returned.
 */
package com.app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendedApp extends JsonModel {

	private String reason;
	private ArrayList apps;
	private String key;
	private int kc;

	public static RecommendedApp parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			RecommendedApp item = new RecommendedApp();
			if (json.has("reason"))
				item.reason = json.getString("reason");
			if (json.has("apps")) {
				JSONArray array = json.getJSONArray("apps");
				ArrayList items = new ArrayList();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					// Whatever AppDetail.parse returns for an element, null included, is added, so
					// list positions follow the JSON array.
					items.add(AppDetail.parse(array.getString(i)));
				}
				item.apps = items;
			}
			if (json.has("key"))
				item.key = json.getString("key");
			if (json.has("kc"))
				item.kc = json.getInt("kc");

			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final String getReason() {
		return reason;
	}

	public final ArrayList getApps() {
		return apps;
	}

	public final String getKey() {
		return key;
	}

	public final int getKc() {
		return kc;
	}

}
