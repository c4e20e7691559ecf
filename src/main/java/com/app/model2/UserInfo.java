/*
 * Models a user and converts it both ways between JSON and fields: parse fills a new instance from
 * the keys named by the KEY_ constants, and toJson writes back only values that differ from the
 * field defaults. Because absent keys leave defaults in place, a value omitted by toJson comes
 * back unchanged when the result is parsed again. Nested statistics travel as a JSON string under
 * user_info through UserStats.parse and UserStats.toJson.
 */
package com.app.model2;

import org.json.JSONObject;

/**
 * 用户信息
 */
public final class UserInfo extends JsonModel {
	/**
	 * These key names are shared by parse and toJson; they are not final, so a reassignment at
	 * runtime changes the keys used by every later call on both sides.
	 */
	public static String KEY_USER_ID = "user_id";
	public static String KEY_USERNAME = "username";
	public static String KEY_PWD = "pwd";
	public static String KEY_NICKNAME = "nickname";
	public static String KEY_AVATAR_URL = "avatar_url";
	public static String KEY_MEMBER = "member";
	public static String KEY_SEX = "sex";
	public static String KEY_USER_INFO = "user_info";

	public static String KEY_EACH_FOLLOW = "each_follow";
	public static String KEY_FOLLOW = "follow";

	/**
	 * DEFAULT_SEX reuses SEX_MALE, so the default sex value is 1.
	 */
	public static int SEX_MALE = 1;
	public static int SEX_FEMALE = 2;
	public static int DEFAULT_SEX = SEX_MALE;
	public static int UNSET_ID = -1;

	/**
	 * Starts as UNSET_ID (-1); toJson writes the id only when it is greater, so an id of 0 is
	 * written but -1 is not.
	 */
	private int userId = UNSET_ID;
	private String username;
	private String pwd;
	private String nickname;
	private String avatarUrl;
	private String sign;
	private boolean member = false;
	private int sex = DEFAULT_SEX;
	private UserStats userInfo;
	private boolean follow = false;
	private boolean eachFollow = false;

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setMember(boolean member) {
		this.member = member;
	}

	public final int getUserId() {
		return userId;
	}

	public final void setSex(int sex) {
		this.sex = sex;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final void setFollow(boolean follow) {
		this.follow = follow;
	}

	public final String getUsername() {
		return username;
	}

	public final void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public final String getPwd() {
		return pwd;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final boolean isMember() {
		return member;
	}

	public final int getSex() {
		return sex;
	}

	public final UserStats getUserInfo() {
		return userInfo;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	public final boolean isFollow() {
		return follow;
	}

	/**
	 * Any exception from the constructor or a typed getter is printed and turned into a null
	 * result.
	 */
	public static UserInfo parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			UserInfo item = new UserInfo();
			if (json.has(KEY_USER_ID))
				item.userId = json.getInt(KEY_USER_ID);

			if (json.has(KEY_USERNAME))
				item.username = json.getString(KEY_USERNAME);

			if (json.has(KEY_PWD))
				item.pwd = json.getString(KEY_PWD);

			if (json.has(KEY_NICKNAME))
				item.nickname = json.getString(KEY_NICKNAME);

			if (json.has(KEY_SEX))
				item.sex = json.getInt(KEY_SEX);

			if (json.has(KEY_AVATAR_URL))
				item.avatarUrl = json.getString(KEY_AVATAR_URL);

			if (json.has(KEY_MEMBER))
				item.member = json.getBoolean(KEY_MEMBER);

			// The nested stats are read as a string and parsed by UserStats.parse, matching the
			// string toJson stores under the same key.
			if (json.has(KEY_USER_INFO))
				item.userInfo = UserStats.parse(json.getString(KEY_USER_INFO));
			// sign uses a literal key rather than a KEY_ constant, the same literal toJson writes.
			if (json.has("sign"))
				item.sign = json.getString("sign");

			if (json.has(KEY_FOLLOW)) {
				item.follow = json.getBoolean(KEY_FOLLOW);
			}

			if (json.has(KEY_EACH_FOLLOW)) {
				item.eachFollow = json.getBoolean(KEY_EACH_FOLLOW);
			}

			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final String toJson() {
		JSONObject json = new JSONObject();
		try {

			// member is written only when true; false is left out and parse restores it from its
			// default.
			if (member)
				json.put(KEY_MEMBER, member);

			if (username != null)
				json.put(KEY_USERNAME, username);

			if (pwd != null)
				json.put(KEY_PWD, pwd);
			if (nickname != null)
				json.put(KEY_NICKNAME, nickname);

			if (avatarUrl != null)
				json.put(KEY_AVATAR_URL, avatarUrl);

			if (userId > UNSET_ID)
				json.put(KEY_USER_ID, userId);

			// Sex is omitted when it equals DEFAULT_SEX (1): a user with sex 2 gets the key, a
			// user left at 1 does not, and parse then yields 1 again.
			if (sex != DEFAULT_SEX)
				json.put(KEY_SEX, sex);
			if (userInfo != null)
				json.put(KEY_USER_INFO, userInfo.toJson());
			if (sign != null)
				json.put("sign", sign);
			if (follow == true)
				json.put(KEY_FOLLOW, follow);
			if (eachFollow == true)
				json.put(KEY_EACH_FOLLOW, eachFollow);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed put makes toJson return null rather than a partial JSON string.
			return null;
		}
		return json.toString();
	}

}
