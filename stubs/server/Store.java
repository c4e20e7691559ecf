/*
 * Stands in for the app's server-side state and logic behind http://api.service.example/v3/<cmd>:
 * accounts, sessions, apps, shares and reposts, comments, favourites, follows, private messages with
 * read state, avatars, install and search counts, and the scores of the leaderboard. Every reply is
 * computed here from what clients sent (and from seed.json, fed through the same methods). Reference
 * data that no client sends (categories, markets, latest version, bulletins, score rules) comes from
 * data.json. ApiServer calls handle() under the store's lock.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	/** A refused request: becomes head {result:false, error_code, msg}. */
	static final class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final int E_PARAM = 101;
	static final int E_LOGIN = 102;
	/** The client re-logs in on this one (ApiErrorHandler). */
	static final int E_SESSION = 103;
	static final int E_EXISTS = 104;
	static final int E_NOT_FOUND = 105;

	static final class User {
		int id;
		String email, pwd, nickname, sign, color;
		int sex = 1;
		byte[] avatar;
		int avatarVersion;
	}

	static final class App {
		int id, versionCode, category = -1;
		String pkg, name, version, size, desc, color;
		List<String> thumbs = new ArrayList<String>();
		List<Integer> markets;
	}

	static final class Share {
		int id, userId, appId, action, commentAction, baseId;
		String content;
		long time;
	}

	static final class Comment {
		int id, appId, userId;
		String content;
		long time;
	}

	static final class Message {
		int id, from, to;
		String content;
		long time;
		/** seen: listed in the inbox (stops the new-message count); read: the conversation was opened. */
		boolean seen, read;
	}

	interface Json<T> {
		JSONObject of(T item) throws JSONException;
	}

	interface Id<T> {
		int of(T item);
	}

	static final class Page<T> {
		List<T> items;
		boolean more;
	}

	private final JSONObject data;
	private final String base;
	private final SecureRandom random = new SecureRandom();

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<Integer, App> apps = new LinkedHashMap<Integer, App>();
	private final List<Share> shares = new ArrayList<Share>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Message> messages = new ArrayList<Message>();
	/** user -> app -> time, in the order favourited */
	private final Map<Integer, LinkedHashMap<Integer, Long>> favorites = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
	/** follower -> followed user -> time, in the order followed */
	private final Map<Integer, LinkedHashMap<Integer, Long>> follows = new HashMap<Integer, LinkedHashMap<Integer, Long>>();
	/** user -> apps of the last package check */
	private final Map<Integer, List<Integer>> installed = new HashMap<Integer, List<Integer>>();
	private final Map<String, Integer> searchKeys = new HashMap<String, Integer>();
	private final Map<Integer, Integer> appSearchHits = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> userSearchHits = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> appInstalls = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> shareInstalls = new HashMap<Integer, Integer>();
	private final List<JSONObject> crashes = new ArrayList<JSONObject>();
	private final Map<String, Integer> taoTurns = new HashMap<String, Integer>();
	private int nextUser = 1, nextApp = 1, nextShare = 1, nextComment = 1, nextMessage = 1;

	/** derived counters, dropped on every change: user -> {score, shares, transmits, ranking}; app -> {support, oppose, hot, favourites, search} */
	private Map<Integer, int[]> userStats;
	private Map<Integer, int[]> appStats;
	private int[] appMax;

	Store(JSONObject data, String base) {
		this.data = data;
		this.base = base;
	}

	JSONObject handle(String cmd, String ssid, JSONObject req, byte[] upload) throws Exception {
		switch (cmd) {
		case "login": return login(req);
		case "register": return register(req);
		case "logout": return logout(ssid);
		case "sharehall": return shareHall(ssid, req);
		case "shareapp": return shareApp(ssid, req);
		case "shareapptransmit": return transmit(ssid, req);
		case "newrecommendapp": return newRecommend(ssid);
		case "recommendapp": return recommend(ssid, req);
		case "taoapp": return tao(ssid, req);
		case "searchapp": return searchApp(ssid, req);
		case "searchuser": return searchUser(ssid, req);
		case "searchappcloud": return appCloud();
		case "searchusercloud": return userCloud(ssid);
		case "appdetail": return appDetail(ssid, req);
		case "appfavorite": return favorite(ssid, req);
		case "appcomments": return appComments(ssid, req);
		case "commentapp": return commentApp(ssid, req);
		case "appmarkets": return markets(req);
		case "statisticsinstallapp": return installStat(req);
		case "profile": return profile(ssid, req);
		case "followuser": return followUser(ssid, req);
		case "followorfans": return followList(ssid, req);
		case "favorited": return appList(ssid, req, true);
		case "installed": return appList(ssid, req, false);
		case "sharedortransmited": return userShares(ssid, req);
		case "uploadavatar": return uploadAvatar(ssid, upload);
		case "reviseprofile": return reviseProfile(ssid, req);
		case "private": return inbox(ssid, req);
		case "privateconversation": return conversation(ssid, req);
		case "privatereply": return reply(ssid, req);
		case "checkpackages": return checkPackages(ssid, req);
		case "newmessagecount": return newMessageCount(ssid);
		case "checkupgrade": return checkUpgrade(req);
		case "bulletin": return bulletin();
		case "crash": return crash(req);
		case "topuser": return topUsers(ssid, req);
		default: throw new ApiError(E_PARAM, "未知的请求：" + cmd);
		}
	}

	/** The avatar bytes of a user, or null. */
	byte[] avatar(int userId) {
		User u = users.get(userId);
		return u == null ? null : u.avatar;
	}

	// ---------------------------------------------------------------- accounts and sessions

	private JSONObject register(JSONObject req) throws Exception {
		JSONObject u = nested(req, "user");
		if (u == null) throw new ApiError(E_PARAM, "缺少用户信息");
		String email = u.optString("username", "").trim();
		String pwd = u.optString("pwd", "");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new ApiError(E_PARAM, "邮箱格式不正确");
		if (pwd.length() == 0) throw new ApiError(E_PARAM, "密码不能为空");
		if (byEmail(email) != null) throw new ApiError(E_EXISTS, "该邮箱已被注册");
		User user = addUser(email, pwd, u.optString("nickname", "").trim(), u.optInt("sex", 1), null, null);
		return loginReply(user);
	}

	private JSONObject login(JSONObject req) throws Exception {
		JSONObject u = nested(req, "user");
		if (u == null) throw new ApiError(E_PARAM, "缺少用户信息");
		User user = byEmail(u.optString("username", "").trim());
		if (user == null) throw new ApiError(E_LOGIN, "该邮箱尚未注册");
		if (!user.pwd.equals(u.optString("pwd", ""))) throw new ApiError(E_LOGIN, "密码错误");
		return loginReply(user);
	}

	private JSONObject loginReply(User user) throws JSONException {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder ssid = new StringBuilder();
		for (byte x : b) ssid.append(String.format("%02x", x & 0xff));
		sessions.put(ssid.toString(), user.id);
		JSONObject o = new JSONObject();
		o.put("ssid", ssid.toString());
		o.put("user", userJson(user, user).toString());
		return o;
	}

	private JSONObject logout(String ssid) {
		if (ssid != null) sessions.remove(ssid);
		return new JSONObject();
	}

	User addUser(String email, String pwd, String nickname, int sex, String sign, String color) {
		User user = new User();
		user.id = nextUser++;
		user.email = email;
		user.pwd = pwd;
		user.nickname = nickname.length() > 0 ? nickname : email.substring(0, email.indexOf('@'));
		user.sex = sex == 2 ? 2 : 1;
		user.sign = sign;
		user.color = color;
		users.put(user.id, user);
		changed();
		return user;
	}

	private User byEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) return u;
		}
		return null;
	}

	private User viewer(String ssid) {
		Integer id = ssid == null ? null : sessions.get(ssid);
		return id == null ? null : users.get(id);
	}

	/** The session's user; 103 when there is none, so that the client logs in again. */
	private User need(String ssid) throws ApiError {
		User u = viewer(ssid);
		if (u == null) {
			boolean none = ssid == null || ssid.length() == 0 || "null".equals(ssid);
			throw new ApiError(E_SESSION, none ? "请先登录" : "登录已过期，请重新登录");
		}
		return u;
	}

	private User user(int id) throws ApiError {
		User u = users.get(id);
		if (u == null) throw new ApiError(E_NOT_FOUND, "用户不存在");
		return u;
	}

	/** The user named by user_id, or the session's user when none is named. */
	private User subject(String ssid, JSONObject req) throws ApiError {
		int id = req.optInt("user_id");
		return id == 0 ? need(ssid) : user(id);
	}

	// ---------------------------------------------------------------- profile, follows, avatar

	private JSONObject profile(String ssid, JSONObject req) throws Exception {
		User u = subject(ssid, req);
		return obj("user", userJson(u, viewer(ssid)).toString());
	}

	private JSONObject followUser(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		User u = user(req.optInt("user_id"));
		if (u.id == v.id) throw new ApiError(E_PARAM, "不能关注自己");
		LinkedHashMap<Integer, Long> mine = follows.get(v.id);
		if (mine == null) follows.put(v.id, mine = new LinkedHashMap<Integer, Long>());
		if (req.optBoolean("follow")) {
			if (!mine.containsKey(u.id)) mine.put(u.id, now());
		} else {
			mine.remove(u.id);
		}
		changed();
		return obj("user", userJson(u, v).toString());
	}

	private JSONObject followList(String ssid, JSONObject req) throws Exception {
		final User v = viewer(ssid);
		User u = subject(ssid, req);
		final List<User> list = new ArrayList<User>();
		if (req.optInt("type", 1) == 2) {
			final Map<Integer, Long> since = new HashMap<Integer, Long>();
			for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> e : follows.entrySet()) {
				Long t = e.getValue().get(u.id);
				if (t != null) {
					since.put(e.getKey(), t);
					list.add(users.get(e.getKey()));
				}
			}
			Collections.sort(list, new Comparator<User>() {
				public int compare(User a, User b) {
					int c = Long.compare(since.get(b.id), since.get(a.id));
					return c != 0 ? c : b.id - a.id;
				}
			});
		} else if (follows.containsKey(u.id)) {
			for (int id : follows.get(u.id).keySet()) list.add(0, users.get(id));
		}
		Page<User> p = page(list, new Id<User>() {
			public int of(User x) {
				return x.id;
			}
		}, req.optInt("index_id"), req);
		JSONObject o = obj("more", p.more, "users", array(p.items, new Json<User>() {
			public JSONObject of(User x) throws JSONException {
				return userJson(x, v);
			}
		}));
		o.put("index_id", p.items.isEmpty() ? 0 : p.items.get(p.items.size() - 1).id);
		return o;
	}

	private JSONObject uploadAvatar(String ssid, byte[] upload) throws Exception {
		User v = need(ssid);
		if (upload == null || upload.length == 0) throw new ApiError(E_PARAM, "头像上传失败：没有收到图片");
		v.avatar = upload;
		v.avatarVersion++;
		return obj("avatar_url", avatarUrl(v));
	}

	private JSONObject reviseProfile(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		if (req.has("nickname")) {
			String nick = req.optString("nickname", "").trim();
			if (nick.length() == 0) throw new ApiError(E_PARAM, "昵称不能为空");
			if (nick.length() > 20) throw new ApiError(E_PARAM, "昵称太长");
			v.nickname = nick;
		}
		if (req.has("sex")) {
			int sex = req.optInt("sex");
			if (sex != 1 && sex != 2) throw new ApiError(E_PARAM, "性别不正确");
			v.sex = sex;
		}
		if (req.has("sign")) v.sign = req.optString("sign", "").trim();
		return obj("user", userJson(v, v).toString());
	}

	// ---------------------------------------------------------------- apps, shares, comments

	/** The app with this package, made known (or brought up to date) from what a client reported. */
	App knowApp(String pkg, String name, String version, int versionCode) {
		App a = byPkg(pkg);
		if (a == null) {
			a = new App();
			a.id = nextApp++;
			a.pkg = pkg;
			a.color = String.format("%06x", 0x404040 | (pkg.hashCode() & 0xbfbfbf));
			apps.put(a.id, a);
		}
		if (name != null && name.trim().length() > 0 && (a.name == null || a.versionCode <= versionCode)) a.name = name.trim();
		if (a.name == null) a.name = pkg;
		if (version != null && (a.version == null || versionCode >= a.versionCode)) {
			a.version = version;
			a.versionCode = versionCode;
		}
		changed();
		return a;
	}

	private App byPkg(String pkg) {
		for (App a : apps.values()) {
			if (a.pkg.equals(pkg)) return a;
		}
		return null;
	}

	private App app(JSONObject req) throws ApiError {
		App a = apps.get(req.optInt("app_id"));
		if (a == null && req.has("pkg_name")) a = byPkg(req.optString("pkg_name"));
		if (a == null) throw new ApiError(E_NOT_FOUND, "应用不存在");
		return a;
	}

	private JSONObject appDetail(String ssid, JSONObject req) throws Exception {
		App a = app(req);
		User v = viewer(ssid);
		return obj("App", appJson(a).toString(), "favorited", v != null && favorites.containsKey(v.id) && favorites.get(v.id).containsKey(a.id));
	}

	private JSONObject favorite(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		App a = app(req);
		LinkedHashMap<Integer, Long> mine = favorites.get(v.id);
		if (mine == null) favorites.put(v.id, mine = new LinkedHashMap<Integer, Long>());
		boolean on = req.optBoolean("favorite");
		mine.remove(a.id);
		if (on) mine.put(a.id, now());
		changed();
		return obj("favorited", on);
	}

	Share addShare(int userId, int appId, int action, int commentAction, int baseId, String content, long time) {
		Share s = new Share();
		s.id = nextShare++;
		s.userId = userId;
		s.appId = appId;
		s.action = action;
		s.commentAction = commentAction == 1 ? 1 : 0;
		s.baseId = baseId == 0 ? s.id : baseId;
		s.content = content;
		s.time = time;
		shares.add(s);
		changed();
		return s;
	}

	private Share share(int id) throws ApiError {
		for (Share s : shares) {
			if (s.id == id) return s;
		}
		throw new ApiError(E_NOT_FOUND, "该分享不存在");
	}

	private JSONObject shareApp(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		String content = text(req, "content", "分享内容不能为空");
		JSONObject a = nested(req, "app");
		if (a == null || a.optString("pkg_name", "").length() == 0) throw new ApiError(E_PARAM, "缺少应用信息");
		App app = knowApp(a.optString("pkg_name"), a.optString("name", null), a.optString("version", null), a.optInt("version_code"));
		Share s = addShare(v.id, app.id, 0, req.optInt("comment_action"), 0, content, now());
		return obj("share", shareJson(s, v).toString());
	}

	private JSONObject transmit(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		Share of = share(req.optInt("share_id"));
		String content = text(req, "content", "转发内容不能为空");
		Share s = addShare(v.id, of.appId, 1, req.optInt("comment_action"), of.baseId, content, now());
		return obj("share", shareJson(s, v).toString());
	}

	/** type 2 = shares of the users I follow (needs a session); cty = app category. */
	private JSONObject shareHall(String ssid, JSONObject req) throws Exception {
		int type = req.optInt("type");
		User v = type == 2 ? need(ssid) : viewer(ssid);
		Set<Integer> who = null;
		if (type == 2) who = follows.containsKey(v.id) ? follows.get(v.id).keySet() : new HashSet<Integer>();
		int cty = req.optInt("cty");
		List<Share> list = new ArrayList<Share>();
		for (int i = shares.size() - 1; i >= 0; i--) {
			Share s = shares.get(i);
			if ((who == null || who.contains(s.userId)) && (cty == 0 || apps.get(s.appId).category == cty)) list.add(s);
		}
		return sharePage(list, v, req);
	}

	/** type 1 = what the user shared, 2 = what the user reposted. */
	private JSONObject userShares(String ssid, JSONObject req) throws Exception {
		User u = subject(ssid, req);
		int action = req.optInt("type", 1) == 2 ? 1 : 0;
		List<Share> list = new ArrayList<Share>();
		for (int i = shares.size() - 1; i >= 0; i--) {
			Share s = shares.get(i);
			if (s.userId == u.id && s.action == action) list.add(s);
		}
		return sharePage(list, viewer(ssid), req);
	}

	private JSONObject sharePage(List<Share> list, final User v, JSONObject req) throws Exception {
		Page<Share> p = page(list, new Id<Share>() {
			public int of(Share s) {
				return s.id;
			}
		}, req.optInt("share_id"), req);
		return obj("more", p.more, "shares", array(p.items, new Json<Share>() {
			public JSONObject of(Share s) throws JSONException {
				return shareJson(s, v);
			}
		}));
	}

	Comment addComment(int userId, int appId, String content, long time) {
		Comment c = new Comment();
		c.id = nextComment++;
		c.userId = userId;
		c.appId = appId;
		c.content = content;
		c.time = time;
		comments.add(c);
		changed();
		return c;
	}

	private JSONObject appComments(String ssid, JSONObject req) throws Exception {
		App a = app(req);
		final User v = viewer(ssid);
		List<Comment> list = new ArrayList<Comment>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).appId == a.id) list.add(comments.get(i));
		}
		Page<Comment> p = page(list, new Id<Comment>() {
			public int of(Comment c) {
				return c.id;
			}
		}, req.optInt("comment_id"), req);
		return obj("more", p.more, "messages", array(p.items, new Json<Comment>() {
			public JSONObject of(Comment c) throws JSONException {
				return commentJson(c, v);
			}
		}));
	}

	private JSONObject commentApp(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		App a = app(req);
		Comment c = addComment(v.id, a.id, text(req, "content", "评论内容不能为空"), now());
		return obj("comment", commentJson(c, v).toString());
	}

	private JSONObject appList(String ssid, JSONObject req, boolean favorited) throws Exception {
		User u = subject(ssid, req);
		List<App> list = new ArrayList<App>();
		if (favorited) {
			if (favorites.containsKey(u.id)) {
				for (int id : favorites.get(u.id).keySet()) list.add(0, apps.get(id));
			}
		} else if (installed.containsKey(u.id)) {
			for (int id : installed.get(u.id)) list.add(apps.get(id));
		}
		Page<App> p = page(list, new Id<App>() {
			public int of(App a) {
				return a.id;
			}
		}, req.optInt("index_id"), req);
		JSONObject o = obj("more", p.more, "apps", array(p.items, new Json<App>() {
			public JSONObject of(App a) throws JSONException {
				return appJson(a);
			}
		}));
		o.put("index_id", p.items.isEmpty() ? 0 : p.items.get(p.items.size() - 1).id);
		return o;
	}

	/** Registers the device's non-system packages as apps; they are what it may share. */
	private JSONObject checkPackages(String ssid, JSONObject req) throws Exception {
		User v = viewer(ssid);
		JSONArray apks = req.optJSONArray("apks");
		JSONArray out = new JSONArray();
		List<Integer> mine = new ArrayList<Integer>();
		for (int i = 0; apks != null && i < apks.length(); i++) {
			JSONObject p = parse(apks.opt(i));
			if (p == null || p.optBoolean("system") || p.optString("pkg_name", "").length() == 0) continue;
			App a = knowApp(p.optString("pkg_name"), p.optString("name", null), p.optString("version", null), p.optInt("version_code"));
			if (mine.contains(a.id)) continue;
			mine.add(a.id);
			JSONObject x = obj("app_id", a.id, "name", p.optString("name", a.name), "pkg_name", a.pkg);
			if (p.has("version")) x.put("version", p.optString("version"));
			if (p.optInt("version_code") != 0) x.put("version_code", p.optInt("version_code"));
			out.put(x.toString());
		}
		if (v != null) installed.put(v.id, mine);
		changed();
		return obj("apks", out);
	}

	private JSONObject markets(JSONObject req) throws Exception {
		App a = byPkg(req.optString("pkg_name", ""));
		JSONArray out = new JSONArray();
		if (a != null) {
			List<Integer> ids = a.markets;
			if (ids == null) ids = ints(data.optJSONArray("default_markets"));
			JSONArray defs = data.optJSONArray("markets");
			for (int id : ids) {
				for (int i = 0; defs != null && i < defs.length(); i++) {
					JSONObject m = defs.getJSONObject(i);
					if (m.optInt("market_id") != id) continue;
					JSONObject app = obj("app_id", a.id, "name", a.name, "pkg_name", a.pkg);
					if (a.version != null) app.put("version", a.version);
					app.put("size", a.size != null ? a.size : "未知");
					out.put(obj("market_id", id, "market_type", m.optInt("market_type", 1), "market_name", m.optString("market_name"),
							"market_url", m.optString("market_url"), "app_web_url", m.optString("app_web_url").replace("{pkg}", a.pkg),
							"market_icon_url", image(m.optString("color", "888888"), 48, 48), "app", app.toString()).toString());
				}
			}
		}
		return obj("markets", out);
	}

	private JSONObject installStat(JSONObject req) throws Exception {
		App a = byPkg(req.optString("package_name", ""));
		if (a != null) {
			bump(appInstalls, a.id);
			JSONObject ref = req.optInt("source") == 1 ? parse(req.opt("source_data")) : null;
			if (ref != null && ref.optInt("share_id") > 0) bump(shareInstalls, ref.optInt("share_id"));
			changed();
		}
		return new JSONObject();
	}

	// ---------------------------------------------------------------- discovery

	private JSONObject searchApp(String ssid, JSONObject req) throws Exception {
		String key = text(req, "key", "请输入搜索关键词");
		String k = key.toLowerCase(Locale.ROOT);
		List<App> list = new ArrayList<App>();
		for (App a : byHot(0)) {
			if (a.name.toLowerCase(Locale.ROOT).contains(k) || a.pkg.toLowerCase(Locale.ROOT).contains(k) || key.equals(categoryName(a.category))) list.add(a);
		}
		if (req.optInt("app_id") == 0 && !list.isEmpty()) {
			bump(searchKeys, key);
			for (App a : list) bump(appSearchHits, a.id);
			changed();
		}
		Page<App> p = page(list, new Id<App>() {
			public int of(App a) {
				return a.id;
			}
		}, req.optInt("app_id"), req);
		return obj("more", p.more, "apps", array(p.items, new Json<App>() {
			public JSONObject of(App a) throws JSONException {
				return appJson(a);
			}
		}));
	}

	private JSONObject searchUser(String ssid, JSONObject req) throws Exception {
		final User v = viewer(ssid);
		String k = text(req, "key", "请输入搜索关键词").toLowerCase(Locale.ROOT);
		List<User> list = new ArrayList<User>();
		for (User u : byScore()) {
			if (u.nickname.toLowerCase(Locale.ROOT).contains(k)) list.add(u);
		}
		if (req.optInt("user_id") == 0) {
			for (User u : list) bump(userSearchHits, u.id);
		}
		Page<User> p = page(list, new Id<User>() {
			public int of(User u) {
				return u.id;
			}
		}, req.optInt("user_id"), req);
		return obj("more", p.more, "users", array(p.items, new Json<User>() {
			public JSONObject of(User u) throws JSONException {
				return userJson(u, v);
			}
		}));
	}

	/** Hot keywords: the most searched keys that found apps, then the names of the most shared apps. */
	private JSONObject appCloud() throws Exception {
		List<String> keys = new ArrayList<String>(searchKeys.keySet());
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				int c = searchKeys.get(b) - searchKeys.get(a);
				return c != 0 ? c : a.compareTo(b);
			}
		});
		LinkedHashMap<String, String> words = new LinkedHashMap<String, String>();
		for (String s : keys) words.put(s.toLowerCase(Locale.ROOT), s);
		for (App a : byHot(0)) {
			if (!words.containsKey(a.name.toLowerCase(Locale.ROOT))) words.put(a.name.toLowerCase(Locale.ROOT), a.name);
		}
		JSONArray out = new JSONArray();
		for (String s : words.values()) {
			if (out.length() < 20) out.put(s);
		}
		return obj("clouds", out);
	}

	/** Hot users: the most searched, then the best scored. */
	private JSONObject userCloud(String ssid) throws Exception {
		List<User> list = byScore();
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				return count(userSearchHits, b.id) - count(userSearchHits, a.id);
			}
		});
		final User v = viewer(ssid);
		return obj("users", array(list.subList(0, Math.min(10, list.size())), new Json<User>() {
			public JSONObject of(User u) throws JSONException {
				return userJson(u, v);
			}
		}));
	}

	/** One row per held app that others also hold, then one per category, then the latest shared. */
	private JSONObject newRecommend(String ssid) throws Exception {
		User v = viewer(ssid);
		Set<Integer> mine = v == null ? new HashSet<Integer>() : held(v.id);
		JSONArray out = new JSONArray();
		for (int id : mine) {
			if (out.length() >= 3) break;
			App src = apps.get(id);
			recommendation(out, "喜欢「" + src.name + "」的人也喜欢", src.name, src, alsoHeld(src, mine));
		}
		JSONArray cats = data.optJSONArray("categories");
		for (int i = 0; cats != null && i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			if (c.optInt("id") <= 0) continue;
			List<App> list = new ArrayList<App>();
			for (App a : byHot(c.optInt("id"))) {
				if (!mine.contains(a.id)) list.add(a);
			}
			recommendation(out, "「" + c.optString("name") + "」类里大家分享最多的", c.optString("name"), null, list);
		}
		LinkedHashSet<Integer> latest = new LinkedHashSet<Integer>();
		for (int i = shares.size() - 1; i >= 0; i--) latest.add(shares.get(i).appId);
		List<App> list = new ArrayList<App>();
		for (int id : latest) list.add(apps.get(id));
		recommendation(out, "最近被分享的应用", "最近", null, list);
		while (out.length() > 6) out.remove(out.length() - 1);
		return obj("recommends", out);
	}

	private void recommendation(JSONArray out, String reason, String key, App tint, List<App> list) throws JSONException {
		if (list.isEmpty()) return;
		// key is the part of reason to highlight; kc its colour (ARGB), that of the app the reason names, else the first app's
		int kc = 0xff000000 | Integer.parseInt((tint != null ? tint : list.get(0)).color, 16);
		out.put(obj("reason", reason, "key", key, "kc", kc, "apps", array(list.subList(0, Math.min(3, list.size())), new Json<App>() {
			public JSONObject of(App a) throws JSONException {
				return appJson(a);
			}
		})).toString());
	}

	/** Legacy grid: a source app (mine, else the hottest) and up to 18 apps to go with it. */
	private JSONObject recommend(String ssid, JSONObject req) throws Exception {
		User v = viewer(ssid);
		Set<Integer> mine = v == null ? new HashSet<Integer>() : held(v.id);
		App src = apps.get(req.optInt("app_id"));
		if (src == null && req.has("pkg_name")) src = byPkg(req.optString("pkg_name"));
		if (src == null && !mine.isEmpty()) src = apps.get(mine.iterator().next());
		if (src == null && !apps.isEmpty()) src = byHot(0).get(0);
		if (src == null) return obj("reason", "还没有可以推荐的应用", "apps", new JSONArray());
		Set<Integer> skip = new HashSet<Integer>(mine);
		skip.add(src.id);
		List<App> list = alsoHeld(src, skip);
		for (App a : byHot(0)) {
			if (!skip.contains(a.id) && !list.contains(a)) list.add(a);
		}
		return obj("reason", "喜欢「" + src.name + "」的人还喜欢这些应用", "src_app", appJson(src).toString(),
				"apps", array(list.subList(0, Math.min(18, list.size())), new Json<App>() {
					public JSONObject of(App a) throws JSONException {
						return appJson(a);
					}
				}));
	}

	/** app_id 0: the server picks the next app of the category in turn; else that app. Plus 3 related ones. */
	private JSONObject tao(String ssid, JSONObject req) throws Exception {
		User v = viewer(ssid);
		int cty = req.optInt("cty");
		List<App> pool = byHot(cty);
		App main = null;
		if (req.optInt("app_id") > 0) {
			main = app(req);
		} else if (!pool.isEmpty()) {
			String who = (v == null ? "s" + ssid : "u" + v.id) + "/" + cty;
			int turn = count(taoTurns, who);
			taoTurns.put(who, turn + 1);
			main = pool.get(turn % pool.size());
		}
		List<App> subs = new ArrayList<App>();
		if (main != null) {
			Set<Integer> skip = new HashSet<Integer>();
			skip.add(main.id);
			for (App a : alsoHeld(main, skip)) {
				if (cty == 0 || a.category == cty) subs.add(a);
			}
		}
		for (App a : pool) {
			if (a != main && !subs.contains(a)) subs.add(a);
		}
		JSONObject o = obj("apps", array(subs.subList(0, Math.min(3, subs.size())), new Json<App>() {
			public JSONObject of(App a) throws JSONException {
				return appJson(a);
			}
		}));
		if (main != null) o.put("src_app", appJson(main).toString());
		return o;
	}

	/** Apps shared, favourited or installed by the user, latest first. */
	private Set<Integer> held(int userId) {
		LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();
		for (int i = shares.size() - 1; i >= 0; i--) {
			if (shares.get(i).userId == userId) set.add(shares.get(i).appId);
		}
		if (favorites.containsKey(userId)) {
			List<Integer> f = new ArrayList<Integer>(favorites.get(userId).keySet());
			Collections.reverse(f);
			set.addAll(f);
		}
		if (installed.containsKey(userId)) set.addAll(installed.get(userId));
		return set;
	}

	/** Apps held by the other users who hold src, most shared among them first. */
	private List<App> alsoHeld(App src, Set<Integer> skip) {
		final Map<Integer, Integer> n = new HashMap<Integer, Integer>();
		for (User u : users.values()) {
			Set<Integer> h = held(u.id);
			if (!h.contains(src.id)) continue;
			for (int id : h) {
				if (id != src.id && !skip.contains(id)) bump(n, id);
			}
		}
		List<App> list = new ArrayList<App>();
		for (App a : byHot(0)) {
			if (n.containsKey(a.id)) list.add(a);
		}
		Collections.sort(list, new Comparator<App>() {
			public int compare(App a, App b) {
				return n.get(b.id) - n.get(a.id);
			}
		});
		return list;
	}

	// ---------------------------------------------------------------- private messages

	Message addMessage(int from, int to, String content, long time) {
		Message m = new Message();
		m.id = nextMessage++;
		m.from = from;
		m.to = to;
		m.content = content;
		m.time = time;
		messages.add(m);
		return m;
	}

	private JSONObject reply(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		User to = user(req.optInt("user_id"));
		if (to.id == v.id) throw new ApiError(E_PARAM, "不能给自己发私信");
		Message m = addMessage(v.id, to.id, text(req, "content", "私信内容不能为空"), now());
		return obj("message", messageJson(m, v).toString());
	}

	/** One row per conversation, latest first, paged by page number; the row's sender is the partner. */
	private JSONObject inbox(String ssid, JSONObject req) throws Exception {
		User v = need(ssid);
		LinkedHashMap<Integer, Message> last = new LinkedHashMap<Integer, Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if (m.to == v.id && !last.containsKey(m.from)) last.put(m.from, m);
			if (m.from == v.id && !last.containsKey(m.to)) last.put(m.to, m);
		}
		List<Integer> partners = new ArrayList<Integer>(last.keySet());
		int count = count(req);
		int from = Math.min(partners.size(), Math.max(0, req.optInt("page")) * count);
		int to = Math.min(partners.size(), from + count);
		JSONArray out = new JSONArray();
		for (int partner : partners.subList(from, to)) {
			Message m = last.get(partner);
			int unread = 0;
			for (Message x : messages) {
				if (x.from == partner && x.to == v.id) {
					if (!x.read) unread++;
					x.seen = true;
				}
			}
			JSONObject o = obj("message_id", m.id, "content", m.content, "create_at", m.time, "sender_id", partner,
					"sender", userJson(users.get(partner), v).toString(), "receiver", userJson(v, v).toString());
			if (unread > 0) o.put("new_count", unread);
			out.put(o.toString());
		}
		return obj("more", to < partners.size(), "messages", out);
	}

	/** The messages between me and user_id, oldest first within the page; opening it reads them. */
	private JSONObject conversation(String ssid, JSONObject req) throws Exception {
		final User v = need(ssid);
		User p = user(req.optInt("user_id"));
		List<Message> list = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if ((m.from == v.id && m.to == p.id) || (m.from == p.id && m.to == v.id)) list.add(m);
			if (m.from == p.id && m.to == v.id) m.read = m.seen = true;
		}
		Page<Message> pg = page(list, new Id<Message>() {
			public int of(Message m) {
				return m.id;
			}
		}, req.optInt("message_id"), req);
		Collections.reverse(pg.items);
		return obj("more", pg.more, "messages", array(pg.items, new Json<Message>() {
			public JSONObject of(Message m) throws JSONException {
				return messageJson(m, v);
			}
		}));
	}

	private JSONObject newMessageCount(String ssid) throws Exception {
		User v = need(ssid);
		int unseen = 0;
		for (Message m : messages) {
			if (m.to == v.id && !m.seen) unseen++;
		}
		return obj("interval", data.optInt("message_interval", 60000), "private", unseen, "system", 0);
	}

	// ---------------------------------------------------------------- misc

	private JSONObject checkUpgrade(JSONObject req) throws Exception {
		JSONObject up = data.optJSONObject("upgrade");
		if (up == null || req.optInt("version_code") >= up.optInt("version_code")) throw new ApiError(0, "已是最新版本");
		String apk = up.optString("apk_url");
		return obj("apk_url", apk.startsWith("/") ? base + apk : apk, "desc", up.optString("desc"), "version", up.optString("version"),
				"upgrade_id", up.optInt("upgrade_id"));
	}

	/** The latest bulletin of data.json. */
	private JSONObject bulletin() throws Exception {
		JSONArray all = data.optJSONArray("bulletins");
		JSONObject latest = null;
		for (int i = 0; all != null && i < all.length(); i++) {
			if (latest == null || all.getJSONObject(i).optInt("id") > latest.optInt("id")) latest = all.getJSONObject(i);
		}
		return latest == null ? new JSONObject() : obj("bulletin", latest.toString());
	}

	private JSONObject crash(JSONObject req) {
		crashes.add(req);
		return new JSONObject();
	}

	/** tops_id -> days counted (data.json "tops"; 0 = all time); scores from data.json "score". */
	private JSONObject topUsers(String ssid, JSONObject req) throws Exception {
		JSONObject tops = data.optJSONObject("tops");
		int days = tops == null ? 0 : tops.optInt(String.valueOf(req.optInt("tops_id", 3)));
		List<int[]> board = board(days > 0 ? now() - days * 86400000L : Long.MIN_VALUE);
		User v = viewer(ssid);
		JSONArray out = new JSONArray();
		for (int i = 0; i < board.size() && i < data.optInt("top_size", 20); i++) {
			out.put(userJson(users.get(board.get(i)[0]), v, board.get(i)[1], i + 1).toString());
		}
		return obj("users", out);
	}

	// ---------------------------------------------------------------- counters

	private void changed() {
		userStats = null;
		appStats = null;
	}

	private void stats() {
		if (userStats != null && appStats != null) return;
		userStats = new HashMap<Integer, int[]>();
		appStats = new HashMap<Integer, int[]>();
		for (User u : users.values()) userStats.put(u.id, new int[4]);
		for (App a : apps.values()) appStats.put(a.id, new int[5]);
		for (Share s : shares) {
			userStats.get(s.userId)[s.action == 1 ? 2 : 1]++;
			int[] a = appStats.get(s.appId);
			a[s.commentAction == 1 ? 1 : 0]++;
			a[2]++;
		}
		for (Map.Entry<Integer, Integer> e : appInstalls.entrySet()) appStats.get(e.getKey())[2] += e.getValue();
		for (LinkedHashMap<Integer, Long> f : favorites.values()) {
			for (int id : f.keySet()) appStats.get(id)[3]++;
		}
		for (Map.Entry<Integer, Integer> e : appSearchHits.entrySet()) appStats.get(e.getKey())[4] += e.getValue();
		appMax = new int[5];
		for (int[] a : appStats.values()) {
			for (int i = 2; i < 5; i++) appMax[i] = Math.max(appMax[i], a[i]);
		}
		List<int[]> board = board(Long.MIN_VALUE);
		for (int i = 0; i < board.size(); i++) {
			int[] u = userStats.get(board.get(i)[0]);
			u[0] = board.get(i)[1];
			u[3] = i + 1;
		}
	}

	/** {user id, score} of users who scored since the time, best first. */
	private List<int[]> board(long since) {
		JSONObject w = data.optJSONObject("score");
		int share = w == null ? 10 : w.optInt("share", 10);
		int transmit = w == null ? 5 : w.optInt("transmit", 5);
		int comment = w == null ? 2 : w.optInt("comment", 2);
		Map<Integer, Integer> sc = new HashMap<Integer, Integer>();
		for (Share s : shares) {
			if (s.time >= since) sc.put(s.userId, count(sc, s.userId) + (s.action == 1 ? transmit : share));
		}
		for (Comment c : comments) {
			if (c.time >= since) sc.put(c.userId, count(sc, c.userId) + comment);
		}
		List<int[]> list = new ArrayList<int[]>();
		for (Map.Entry<Integer, Integer> e : sc.entrySet()) {
			if (e.getValue() > 0) list.add(new int[] { e.getKey(), e.getValue() });
		}
		Collections.sort(list, new Comparator<int[]>() {
			public int compare(int[] a, int[] b) {
				return a[1] != b[1] ? b[1] - a[1] : a[0] - b[0];
			}
		});
		return list;
	}

	/** Apps of a category (0 = all), most shared/installed first. */
	private List<App> byHot(int category) {
		stats();
		List<App> list = new ArrayList<App>();
		for (App a : apps.values()) {
			if (category == 0 || a.category == category) list.add(a);
		}
		Collections.sort(list, new Comparator<App>() {
			public int compare(App a, App b) {
				int[] x = appStats.get(a.id), y = appStats.get(b.id);
				if (x[2] != y[2]) return y[2] - x[2];
				if (x[3] != y[3]) return y[3] - x[3];
				return a.id - b.id;
			}
		});
		return list;
	}

	private List<User> byScore() {
		stats();
		List<User> list = new ArrayList<User>(users.values());
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				int c = userStats.get(b.id)[0] - userStats.get(a.id)[0];
				return c != 0 ? c : a.id - b.id;
			}
		});
		return list;
	}

	private static <K> void bump(Map<K, Integer> m, K key) {
		m.put(key, count(m, key) + 1);
	}

	private static <K> int count(Map<K, Integer> m, K key) {
		Integer n = m.get(key);
		return n == null ? 0 : n;
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- paging

	/**
	 * list is in display order (newest first). cursor 0: the first page. direction 1 (default,
	 * "more"): the items after the cursor item; direction 2 ("newer"): the items before it, the
	 * nearest ones when there are more than count. more: items remain beyond the page in the
	 * direction asked.
	 */
	private static <T> Page<T> page(List<T> list, Id<T> id, int cursor, JSONObject req) {
		int count = count(req);
		int n = list.size(), from, to;
		Page<T> p = new Page<T>();
		int pos = -1;
		for (int i = 0; cursor != 0 && i < n; i++) {
			if (id.of(list.get(i)) == cursor) pos = i;
		}
		if (cursor == 0) {
			from = 0;
			to = Math.min(n, count);
			p.more = to < n;
		} else if (pos < 0) {
			from = to = 0;
		} else if (req.optInt("direction", 1) == 2) {
			to = pos;
			from = Math.max(0, pos - count);
			p.more = from > 0;
		} else {
			from = pos + 1;
			to = Math.min(n, from + count);
			p.more = to < n;
		}
		p.items = new ArrayList<T>(list.subList(from, to));
		return p;
	}

	private static int count(JSONObject req) {
		int c = req.optInt("count", 10);
		return c > 0 && c <= 50 ? c : 10;
	}

	// ---------------------------------------------------------------- models, as the client parses them

	private String avatarUrl(User u) {
		if (u.avatar != null) return base + "/avatar/" + u.id + "-" + u.avatarVersion + ".png";
		return u.color == null ? null : image(u.color, 72, 72);
	}

	private String image(String color, int w, int h) {
		return base + "/img/" + color + "-" + w + "x" + h + ".png";
	}

	private String categoryName(int id) {
		JSONArray cats = data.optJSONArray("categories");
		for (int i = 0; cats != null && i < cats.length(); i++) {
			JSONObject c = cats.optJSONObject(i);
			if (c != null && c.optInt("id") == id) return c.optString("name");
		}
		return null;
	}

	/** UserInfo (model2/UserInfo.parse); user_info is UserStats as a string. */
	private JSONObject userJson(User u, User viewer) throws JSONException {
		return userJson(u, viewer, -1, -1);
	}

	private JSONObject userJson(User u, User viewer, int score, int ranking) throws JSONException {
		stats();
		int[] s = userStats.get(u.id);
		boolean follow = viewer != null && follows.containsKey(viewer.id) && follows.get(viewer.id).containsKey(u.id);
		boolean back = viewer != null && follows.containsKey(u.id) && follows.get(u.id).containsKey(viewer.id);
		int fans = 0;
		for (LinkedHashMap<Integer, Long> f : follows.values()) {
			if (f.containsKey(u.id)) fans++;
		}
		JSONObject info = obj("score", score >= 0 ? score : s[0], "ranking", ranking >= 0 ? ranking : s[3],
				"follow_count", follows.containsKey(u.id) ? follows.get(u.id).size() : 0, "fans_count", fans,
				"share_app_count", s[1], "transmit_count", s[2],
				"favorite_app_count", favorites.containsKey(u.id) ? favorites.get(u.id).size() : 0,
				"installed_count", installed.containsKey(u.id) ? installed.get(u.id).size() : 0);
		if (u.sign != null) info.put("sign", u.sign);
		if (follow) info.put("is_follow", true);
		JSONObject o = obj("user_id", u.id, "nickname", u.nickname, "sex", u.sex, "user_info", info.toString());
		if (viewer != null && viewer.id == u.id) o.put("username", u.email);
		String avatar = avatarUrl(u);
		if (avatar != null) o.put("avatar_url", avatar);
		if (u.sign != null) o.put("sign", u.sign);
		if (follow) o.put("follow", true);
		if (follow && back) o.put("each_follow", true);
		return o;
	}

	/** AppDetail (model2/AppDetail.parse); gauges are 0-100 against the top app. */
	private JSONObject appJson(App a) throws JSONException {
		stats();
		int[] s = appStats.get(a.id);
		JSONObject o = obj("app_id", a.id, "name", a.name, "pkg_name", a.pkg, "icon_url", image(a.color, 48, 48),
				"support", s[0], "oppose", s[1], "size", a.size != null ? a.size : "未知");
		String cat = categoryName(a.category);
		if (cat != null) o.put("category", cat);
		if (a.version != null) o.put("version", a.version);
		if (a.versionCode != 0) o.put("version_code", a.versionCode);
		if (a.desc != null) o.put("desc", a.desc);
		if (!a.thumbs.isEmpty()) {
			JSONArray small = new JSONArray(), big = new JSONArray();
			for (String c : a.thumbs) {
				small.put(image(c, 60, 100));
				big.put(image(c, 240, 400));
			}
			o.put("thumb_urls", small);
			o.put("big_thumb_urls", big);
		}
		String[] gauges = { null, null, "dimension_hot", "dimension_favorite", "dimension_search" };
		for (int i = 2; i < 5; i++) o.put(gauges[i], appMax[i] == 0 ? 0 : 100 * s[i] / appMax[i]);
		return o;
	}

	/** CommentItem (model2/CommentItem.parse): the share with its app and its message. */
	private JSONObject shareJson(Share s, User viewer) throws JSONException {
		JSONObject message = obj("message_id", s.id, "content", s.content, "create_at", s.time, "sender_id", s.userId,
				"sender", userJson(users.get(s.userId), viewer).toString());
		return obj("share_id", s.id, "base_share_id", s.baseId, "share_action", s.action, "comment_action", s.commentAction,
				"app", appJson(apps.get(s.appId)).toString(), "message", message.toString());
	}

	/** CommentInfo (model2/CommentInfo.parse) of an app comment. */
	private JSONObject commentJson(Comment c, User viewer) throws JSONException {
		return obj("message_id", c.id, "content", c.content, "create_at", c.time, "sender_id", c.userId,
				"sender", userJson(users.get(c.userId), viewer).toString());
	}

	/** CommentInfo of a private message. */
	private JSONObject messageJson(Message m, User viewer) throws JSONException {
		return obj("message_id", m.id, "content", m.content, "create_at", m.time, "sender_id", m.from,
				"sender", userJson(users.get(m.from), viewer).toString(), "receiver", userJson(users.get(m.to), viewer).toString());
	}

	// ---------------------------------------------------------------- JSON helpers

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Models go into arrays as JSON strings, as the client's parsers read them (getString). */
	private static <T> JSONArray array(List<T> items, Json<T> json) throws JSONException {
		JSONArray a = new JSONArray();
		for (T t : items) a.put(json.of(t).toString());
		return a;
	}

	/** A nested model: sent by the client as a JSON string (or, leniently, as an object). */
	static JSONObject nested(JSONObject o, String key) {
		return parse(o.opt(key));
	}

	static JSONObject parse(Object v) {
		if (v instanceof JSONObject) return (JSONObject) v;
		if (v instanceof String) {
			try {
				return new JSONObject((String) v);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	private static String text(JSONObject req, String key, String missing) throws ApiError {
		String s = req.optString(key, "").trim();
		if (s.length() == 0) throw new ApiError(E_PARAM, missing);
		return s;
	}

	static List<Integer> ints(JSONArray a) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; a != null && i < a.length(); i++) list.add(a.optInt(i));
		return list;
	}

	// ---------------------------------------------------------------- seed

	/** Preloads seed.json through the same methods the requests use; its actions get past times in order, a day apart. */
	void seed(JSONObject seed) throws JSONException {
		JSONArray u = seed.optJSONArray("users"), a = seed.optJSONArray("apps");
		for (int i = 0; u != null && i < u.length(); i++) {
			JSONObject x = u.getJSONObject(i);
			addUser(x.getString("email"), x.getString("pwd"), x.optString("nickname", ""), x.optInt("sex", 1), x.optString("sign", null), x.optString("color", null));
		}
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject x = a.getJSONObject(i);
			App app = knowApp(x.getString("pkg"), x.optString("name", null), x.optString("version", null), x.optInt("version_code"));
			app.size = x.optString("size", null);
			app.desc = x.optString("desc", null);
			app.category = x.optInt("category", -1);
			if (x.has("color")) app.color = x.getString("color");
			JSONArray th = x.optJSONArray("thumbs");
			for (int j = 0; th != null && j < th.length(); j++) app.thumbs.add(th.getString(j));
			if (x.has("markets")) app.markets = ints(x.optJSONArray("markets"));
		}
		String[] kinds = { "follows", "favorites", "shares", "transmits", "comments", "messages" };
		int total = 0;
		for (String k : kinds) total += seed.optJSONArray(k) == null ? 0 : seed.optJSONArray(k).length();
		long t = now() - total * 86400000L;
		for (String k : kinds) {
			JSONArray list = seed.optJSONArray(k);
			for (int i = 0; list != null && i < list.length(); i++) {
				t += 86400000L;
				if ("follows".equals(k) || "favorites".equals(k)) {
					JSONArray p = list.getJSONArray(i);
					int who = p.getInt(0);
					Map<Integer, LinkedHashMap<Integer, Long>> m = "follows".equals(k) ? follows : favorites;
					if (!m.containsKey(who)) m.put(who, new LinkedHashMap<Integer, Long>());
					m.get(who).put("follows".equals(k) ? p.getInt(1) : byPkg(p.getString(1)).id, t);
					continue;
				}
				JSONObject x = list.getJSONObject(i);
				if ("shares".equals(k)) addShare(x.getInt("user"), byPkg(x.getString("app")).id, 0, x.optBoolean("oppose") ? 1 : 0, 0, x.getString("content"), t);
				if ("transmits".equals(k)) {
					Share of = shares.get(x.getInt("share") - 1);
					addShare(x.getInt("user"), of.appId, 1, x.optBoolean("oppose") ? 1 : 0, of.baseId, x.getString("content"), t);
				}
				if ("comments".equals(k)) addComment(x.getInt("user"), byPkg(x.getString("app")).id, x.getString("content"), t);
				if ("messages".equals(k)) addMessage(x.getInt("from"), x.getInt("to"), x.getString("content"), t);
			}
		}
		changed();
	}
}
