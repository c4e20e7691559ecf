/*
 * Parses a reply listing markets under "markets". Each array element is read as a string and
 * turned into a MarketInfo, keeping the array order, one entry per element.
 */
package com.app.model.request;

import com.app.model.Response;
import com.app.model2.MarketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MarketListResponse 
	extends Response
{
	private ArrayList markets;
	
	public static MarketListResponse parse(String json) {
		MarketListResponse result = null;
		try {
			JSONObject object = new JSONObject(json);
			result = new MarketListResponse();
			// Without a "markets" key the response is returned with a null list, not an empty one.
			if (object.has("markets")) {
				JSONArray array = object.getJSONArray("markets");
				ArrayList markets = new ArrayList();
				int n = 0;
				int total = array.length();
				
				while(n < total) {
					String marketStr = array.getString(n);
					MarketInfo market = MarketInfo.parse(marketStr);
					markets.add(market);
					
					++n;
				}
				// The list is assigned only after every element has parsed. If one element fails,
				// the catch below leaves markets null but still returns the response object.
				result.markets = markets;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The list is untyped, so callers must cast each element to MarketInfo.
	 */
	public final ArrayList getMarkets() {
		return this.markets;
	}
}
