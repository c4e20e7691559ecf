/*
 * Holds a user's counters, score and ranking, and converts them between JSON and fields. parse
 * copies each key that is present, and toJson skips zero counters, a null sign and a false follow
 * flag, so those values reappear as defaults when the output is parsed again.
 */
package com.app.model2;

import org.json.JSONObject;

public final class UserStats extends JsonModel {

	private String sign;
	private int score = 0;
	private int ranking = 0;
	private int followCount = 0;
	private int fansCount = 0;
	private int shareAppCount = 0;
	private int transmitCount = 0;
	private int favoriteAppCount = 0;
	private int installedCount = 0;
	private boolean isFollowed = false;

	public final int getScore() {
		return score;
	}

	public final int getRanking() {
		return ranking;
	}

	public final int getFollowCount() {
		return followCount;
	}

	public final int getFansCount() {
		return fansCount;
	}

	public final int getShareAppCount() {
		return shareAppCount;
	}

	public final int getFavoriteAppCount() {
		return favoriteAppCount;
	}

	public final int getInstalledCount() {
		return installedCount;
	}

	public final int getTransmitCount() {
		return transmitCount;
	}

	/**
	 * Any exception, including a wrongly typed value such as a non-numeric score, is printed and
	 * turned into null.
	 */
	public static UserStats parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			UserStats item = new UserStats();

			if (json.has("sign")) {
				item.sign = (json.getString("sign"));
			}

			if (json.has("score")) {
				item.score = (json.getInt("score"));
			}

			if (json.has("ranking")) {
				item.ranking = (json.getInt("ranking"));
			}

			if (json.has("follow_count")) {
				item.followCount = (json.getInt("follow_count"));
			}

			if (json.has("fans_count")) {
				item.fansCount = (json.getInt("fans_count"));
			}

			if (json.has("share_app_count")) {
				item.shareAppCount = (json.getInt("share_app_count"));
			}
			if (json.has("favorite_app_count")) {
				item.favoriteAppCount = (json.getInt("favorite_app_count"));
			}
			if (json.has("transmit_count")) {
				item.transmitCount = (json.getInt("transmit_count"));
			}
			if (json.has("installed_count")) {
				item.installedCount = (json.getInt("installed_count"));
			}
			// The JSON key is_follow feeds the isFollowed field, and toJson writes it back under
			// the same key only when true.
			if (json.has("is_follow")) {
				item.isFollowed = (json.getBoolean("is_follow"));
			}

			return item;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike UserInfo.toJson, a failed put here is only printed and the keys added so far are
	 * still returned as a string.
	 */
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			if (sign != null)

				json.put("sign", sign);
			// A score or ranking of 0 is left out, e.g. ranking 0 produces no ranking key, and
			// parse reads the absence back as 0.
			if (score != 0)
				json.put("score", score);

			if (ranking != 0)
				json.put("ranking", ranking);

			if (followCount != 0)
				json.put("follow_count", followCount);

			if (fansCount != 0)
				json.put("fans_count", fansCount);

			if (shareAppCount != 0)
				json.put("share_app_count", shareAppCount);

			if (favoriteAppCount != 0)
				json.put("favorite_app_count", favoriteAppCount);
			if (transmitCount != 0)
				json.put("transmit_count", transmitCount);
			if (installedCount != 0)
				json.put("installed_count", installedCount);
			if (isFollowed == true)
				json.put("is_follow", isFollowed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
