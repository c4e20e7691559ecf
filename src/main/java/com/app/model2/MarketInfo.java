/*
 * Reads a market entry from a JSON string: its id, type, name, store link, web link for the app,
 * icon link and a nested app from AppDetail.parse. Only keys present in the JSON overwrite the
 * defaults, and any failure returns null.
 */
package com.app.model2;

import org.json.JSONObject;

public final class MarketInfo extends JsonModel {

	/**
	 * -1 stands for a market id the JSON did not supply, and a missing market type reads back as
	 * 1.
	 */
	private int marketId = -1;
	private int marketType = 1;
	private String marketName;
	private String marketUrl;
	private String appWebUrl;
	private String marketIconUrl;
	private AppDetail app;

	public static MarketInfo parse(String body) {
		if (body == null)
			return null;
		try {
			JSONObject json = new JSONObject(body);
			MarketInfo item = new MarketInfo();
			if (json.has("market_id"))
				item.marketId = json.getInt("market_id");
			if (json.has("market_type"))
				item.marketType = json.getInt("market_type");
			if (json.has("market_name"))
				item.marketName = json.getString("market_name");
			if (json.has("market_url"))
				item.marketUrl = json.getString("market_url");
			if (json.has("market_icon_url"))
				item.marketIconUrl = json.getString("market_icon_url");
			if (json.has("app_web_url"))
				item.appWebUrl = json.getString("app_web_url");
			// The nested app is read as a string and handed to AppDetail.parse.
			if (json.has("app"))
				item.app = AppDetail.parse(json.getString("app"));

			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public final int getMarketId() {
		return marketId;
	}

	public final int getMarketType() {
		return marketType;
	}

	public final String getAppWebUrl() {
		return appWebUrl;
	}

	public final String getMarketName() {
		return marketName;
	}

	public final String getMarketIconUrl() {
		return marketIconUrl;
	}

	public final AppDetail getApp() {
		return app;
	}
}
