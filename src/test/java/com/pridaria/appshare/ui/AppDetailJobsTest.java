/*
 * Robolectric tests that drive the app-detail screen against the API server: each opens
 * AppDetailActivity with a JSON "app" extra and waits until the server's reply fills its views.
 * The tests then click through the favourite star, the comment tab, the "obtain" market dialog and
 * the screenshot gallery. Each step acts on a view and then polls with waitFor, because replies
 * arrive on background work. Shadows stand in for the platform: fake installed packages, a fake
 * Wi-Fi network, and the started-activity queue. post() and hot() query the server directly in the
 * app's current session to check server-side effects the screen does not show.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.app.model.DataRequest;
import com.app.model.Request;
import com.app.model.ResponseEnvelope;
import com.app.model.request.AppDetailRequest;
import com.app.model.request.AppFavoriteStatus;
import com.app.model.request.CommentAppRequest;
import com.app.model2.AppDetail;
import com.app.model2.UserInfo;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;
import com.pridaria.appshare.net.HttpRequests;

/** J11 app detail and favourite, J12 comments, J13 getting the app from a market, J14 screenshots. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailJobsTest extends AppTestBase {
	/**
	 * Incremented before it is used, so the first signIn registers account number 1 and every
	 * later call in this class gets a new, unused username.
	 */
	private static int users = 0;

	/** Opens the detail screen the way AppInteractions.openAppDetail does from a list row. */
	private static AppDetailActivity open(int appId, String pkg) {
		// Only the id and package name are set; version, size and description must come from the
		// server's detail reply.
		AppDetail app = new AppDetail();
		app.setAppId(appId);
		app.setPkgName(pkg);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
		intent.putExtra("app", app.toJson());
		AppDetailActivity detail = start(AppDetailActivity.class, intent);
		// The version text starts empty and is filled only when the detail reply is bound, so a
		// non-empty version means the load has finished.
		waitFor("the detail", () -> text(detail, R.id.version).length() > 0);
		return detail;
	}

	/** A fresh account, signed in as the register screen does it. */
	private static void signIn(AppDetailActivity activity) {
		UserInfo user = new UserInfo();
		user.setUsername("detail" + (++users) + "@mail.com");
		user.setPwd("123456");
		user.setNickname("detail" + users);
		// Registration signs in asynchronously, so the next line polls isLoggedIn rather than
		// assuming the session exists on return.
		activity.getApp().getAccountManager().register(activity, user, null);
		waitFor("signing in", () -> activity.getApp().isLoggedIn());
	}

	private static String text(android.app.Activity activity, int id) {
		// Reads from the decor view so that any id in the window is found, including views inside
		// tab content.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int star(AppDetailActivity detail) {
		// Returns the resource id the star's drawable was created from, so tests compare it with
		// R.drawable.ic_favorite_on or ic_favorite_off.
		return shadowOf(((ImageView) detail.findViewById(R.id.right_image)).getDrawable()).getCreatedFromResId();
	}

	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo is built because the default shadow network is not Wi-Fi,
		// and the default setting shows screenshots only on Wi-Fi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Registered both as the Wi-Fi entry and as the active network, so the check passes
		// whichever of the two lookups the app uses.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	private static void installMarket(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		// Adds the package to the shadow package manager, so the app's market detection finds it
		// as installed with this version code.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The market dialog of the "obtain" button, once its markets are listed. */
	private static ListView obtain(AppDetailActivity detail) {
		detail.findViewById(R.id.obtain).performClick();
		// The click shows the market dialog synchronously, so the latest dialog is the one just
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView markets = (ListView) dialog.findViewById(R.id.list);
		// The market rows are filled after the click returns, so the list is polled until it has
		// rows.
		waitFor("the markets", () -> markets.getCount() > 0);
		return markets;
	}

	private static Intent nextStarted() {
		// Each call removes one entry from the shadow's queue of started activities and returns
		// null when the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Sends a request straight to the server in the app's current session. */
	private static String post(Request query) {
		// The params come from AppContext, so the request carries the session of whoever is signed
		// in at that moment.
		DataRequest request = AppContext.getInstance(RuntimeEnvironment.getApplication()).createRequestParams();
		request.copyFrom(query);
		// The envelope is parsed and only its data string is returned; callers parse that string
		// with the model class they expect.
		return ResponseEnvelope.parse(HttpRequests.postRequest(request)).getData();
	}

	/** The app's "hot" gauge as the server computes it (shares and counted installs). */
	private static int hot(int appId) {
		AppDetailRequest query = new AppDetailRequest();
		query.setAppId(appId);
		// Reads the gauge from a fresh detail request, so it reflects server state rather than
		// anything the screen cached.
		return AppFavoriteStatus.parse(post(query)).getApp().getDimensionHot();
	}

	@Test
	public void detailShowsTheAppAndTheStarFavouritesAfterSigningIn() {
		// App 8 comes from the server's seed data, and the assertions below match its stored
		// fields.
		AppDetailActivity detail = open(8, "org.seed.reader");
		assertEquals("掌上书城", text(detail, R.id.title_text));
		assertEquals("版本：5.0", text(detail, R.id.version));
		assertEquals("大小：5.5MB", text(detail, R.id.size));
		assertEquals("海量小说，离线阅读。", text(detail, R.id.description));
		// no Wi-Fi and the default "load_thumb_only_wifi": the notice instead of the screenshots
		assertEquals(string(R.string.only_wifi_load_thumb), text(detail, R.id.content_empty_text));
		// With no Wi-Fi set up in this test, the gallery stays empty and the notice takes its
		// place.
		assertEquals(0, ((Gallery) detail.findViewById(R.id.thumbs)).getCount());
		assertEquals(R.drawable.ic_favorite_off, star(detail));

		// Tapping the star while signed out shows the login prompt and opens LoginActivity; no
		// favourite is stored.
		detail.findViewById(R.id.right_image).performClick();
		assertEquals(string(R.string.please_login), latestToast());
		waitForStarted(LoginActivity.class);

		signIn(detail);
		detail.findViewById(R.id.right_image).performClick();
		waitFor("the favourite", () -> string(R.string.favorite_success).equals(latestToast()));
		assertEquals(R.drawable.ic_favorite_on, star(detail));

		// A second screen for the same app shows the star on, which proves the favourite is stored
		// on the server and not only in the first screen.
		AppDetailActivity again = open(8, "org.seed.reader");
		assertEquals(R.drawable.ic_favorite_on, star(again));
		again.findViewById(R.id.right_image).performClick();
		waitFor("the unfavourite", () -> string(R.string.unfavorite_success).equals(latestToast()));
		assertEquals(R.drawable.ic_favorite_off, star(again));
	}

	@Test
	public void commentsListPostOnTopAndMentionANickname() {
		AppDetailActivity detail = open(1, "org.seed.snake");
		signIn(detail);
		// The comments load only when the comment tab is shown; the seed holds two comments for
		// app 1.
		detail.getTabHost().setCurrentTabByTag("comment");
		ListView list = (ListView) detail.findViewById(R.id.list);
		waitFor("the comments", () -> list.getCount() == 2);
		// populateItems lays out the list's children, so getChildAt can return row views without a
		// real layout pass.
		shadowOf(list).populateItems();
		assertEquals("画面简单但耐玩", text(list.getChildAt(0), R.id.content));
		assertEquals("laowang", text(list.getChildAt(1), R.id.nickname));

		EditText input = (EditText) detail.findViewById(R.id.input);
		// Tapping a row's nickname fills the input with "@" plus that nickname and a trailing
		// space.
		list.getChildAt(0).findViewById(R.id.nickname).performClick();
		assertEquals("@zhaolei ", input.getText().toString());
		input.append("再来一局[微笑]");
		detail.findViewById(R.id.send).performClick();
		waitFor("the new comment", () -> list.getCount() == 3);
		assertEquals(string(R.string.comment_app_success), latestToast());
		// The input is cleared only after the server accepts the comment.
		assertEquals("", input.getText().toString());
		shadowOf(list).populateItems();
		TextView top = list.getChildAt(0).findViewById(R.id.content);
		// The newest comment is listed first, and the space after the mention is not in the listed
		// content.
		assertEquals("@zhaolei再来一局[微笑]", top.getText().toString());
		// The bracketed emoticon code is drawn as exactly one ImageSpan over the text.
		assertEquals(1, ((Spanned) top.getText()).getSpans(0, top.length(), ImageSpan.class).length);
	}

	@Test
	public void commentsPageOnTheMoreRow() {
		AppDetailActivity detail = open(2, "org.seed.tetris");
		signIn(detail);
		// The eleven comments go straight to the server in the session signIn created, so the
		// screen has not seen them before it is opened again.
		for (int i = 1; i <= 11; i++) {
			CommentAppRequest comment = new CommentAppRequest();
			comment.setAppId(2);
			comment.setContent("第" + i + "条");
			post(comment);
		}

		AppDetailActivity again = open(2, "org.seed.tetris");
		again.getTabHost().setCurrentTabByTag("comment");
		ListView page = (ListView) again.findViewById(R.id.list);
		// Eleven rows are ten comments plus the "load more" row.
		waitFor("the first page", () -> page.getCount() == 11);
		shadowOf(page).populateItems();
		assertEquals("第11条", text(page.getChildAt(0), R.id.content));
		// The more row is a bare TextView, so its text is read directly rather than through a
		// child id.
		assertEquals(string(R.string.load_more), ((TextView) page.getChildAt(10)).getText().toString());
		shadowOf(page).performItemClick(10);
		// Position 10 turns into a comment row (view type 0) once the second page has replaced the
		// more row.
		waitFor("the second page", () -> page.getAdapter().getItemViewType(10) == 0);
		page.setSelection(10);
		shadowOf(page).populateItems();
		// Eleven rows are now all eleven comments; no more row is left because the server has
		// nothing older.
		assertEquals(11, page.getCount());
		// The first comment posted is the oldest, so it ends the list.
		assertEquals("第1条", text(page.getChildAt(page.getChildCount() - 1), R.id.content));
	}

	@Test
	public void commentChecksSignInAndBlankText() {
		AppDetailActivity detail = open(12, "org.seed.battery");
		detail.getTabHost().setCurrentTabByTag("comment");
		EditText input = (EditText) detail.findViewById(R.id.input);
		// Sending while signed out shows the login prompt and opens LoginActivity.
		input.setText("好用");
		detail.findViewById(R.id.send).performClick();
		assertEquals(string(R.string.please_login), latestToast());
		waitForStarted(LoginActivity.class);

		signIn(detail);
		// Text of spaces only counts as empty, the same as "", so neither reaches the server.
		input.setText("   ");
		detail.findViewById(R.id.send).performClick();
		assertEquals(string(R.string.can_not_send_empty_message), latestToast());
		input.setText("");
		detail.findViewById(R.id.send).performClick();
		assertEquals(string(R.string.can_not_send_empty_message), latestToast());
		// App 12 has no comments, so the comment tab shows its empty notice once loading ends.
		View empty = detail.getTabHost().getCurrentView().findViewById(R.id.content_empty_text);
		waitFor("the empty list", () -> empty.isShown());
		assertEquals(string(R.string.content_empty_comment), ((TextView) empty).getText().toString());
	}

	@Test
	public void obtainOpensTheChosenMarketAndCountsTheInstall() throws Exception {
		// Only one market package is installed here, so the app's first market row can open
		// through it.
		installMarket("cn.goapk.market", 1);
		// The baseline is zero, so any later positive value must come from the click below.
		assertEquals(0, hot(3));
		AppDetailActivity detail = open(3, "org.seed.chess");
		ListView markets = obtain(detail);
		assertEquals(2, markets.getCount());
		// Row 0 opens a market details address, targeted at the installed market's package.
		markets.performItemClick(null, 0, 0);

		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.seed.chess", market.getDataString());
		assertEquals("cn.goapk.market", market.getPackage());
		// The install is counted on the server in the background, so the gauge is polled until it
		// rises.
		waitFor("the install count", () -> hot(3) > 0);

		// an app another phone shared without a size: its market rows say the size is unknown
		String ssid = api("register", "", "{\"user\":{\"username\":\"nosize@example.com\",\"pwd\":\"x\"}}")
				.getJSONObject("data").getString("ssid");
		JSONObject share = new JSONObject(api("shareapp", ssid, "{\"content\":\"好用\",\"app\":{\"pkg_name\":\"com.example.nosize\"}}")
				.getJSONObject("data").getString("share"));
		// The share reply holds the app as a nested JSON string, so it is parsed a second time to
		// get the app id.
		ListView unsized = obtain(open(new JSONObject(share.getString("app")).getInt("app_id"), "com.example.nosize"));
		// getView renders row 0 straight from the adapter, so no layout pass is needed to read its
		// size text.
		assertEquals("大小：未知", text(unsized.getAdapter().getView(0, null, unsized), R.id.app_size));
	}

	@Test
	public void obtainFromTheWebAndFromGfan() {
		AppDetailActivity detail = open(10, "org.seed.flashlight");
		// Row 1 opens the web details address for the package.
		obtain(detail).performItemClick(null, 1, 1);
		assertEquals("http://apps.service.example/details?id=org.seed.flashlight", nextStarted().getDataString());

		AppDetailActivity snake = open(1, "org.seed.snake");
		ListView markets = obtain(snake);
		// Row 2's market is not installed here, so a dialog offers to download it instead of
		// opening anything.
		markets.performItemClick(null, 2, 2);
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		assertEquals(string(R.string.prompt_install_gfan_market),
				((TextView) download.findViewById(R.id.message)).getText().toString());
		// The positive button starts a download of the market's apk.
		download.getWindow().getDecorView().findViewById(R.id.positive).performClick();
		assertTrue(nextStarted().getDataString().endsWith(".apk"));

		// Once this package is installed with version code 71, row 2 opens the app's own scheme,
		// targeted at that package.
		installMarket("com.mappn.gfan", 71);
		obtain(snake).performItemClick(null, 2, 2);
		Intent gfan = nextStarted();
		assertEquals("gfan://fetch?p=pkgName:org.seed.snake", gfan.getDataString());
		assertEquals("com.mappn.gfan", gfan.getPackage());
	}

	@Test
	public void obtainWithoutTheMarketApps() {
		AppDetailActivity detail = open(10, "org.seed.flashlight");
		// No market package is installed in this test, so rows 0 and 2 only show a toast each.
		obtain(detail).performItemClick(null, 0, 0);
		assertEquals(string(R.string.no_find_google_market), latestToast());
		obtain(detail).performItemClick(null, 2, 2);
		assertEquals(string(R.string.no_find_app_china_market), latestToast());
		// Neither of those rows started an activity.
		assertEquals(null, nextStarted());

		// an app no market offers: the generic market address, and a toast when nothing opens it
		AppDetailActivity poems = open(9, "org.seed.poems");
		poems.findViewById(R.id.obtain).performClick();
		// Earlier starts may sit in the queue ahead of it, so entries are drained until the
		// expected address comes up.
		waitFor("the generic market address", () -> {
			Intent next = nextStarted();
			return next != null && "market://details?id=org.seed.poems".equals(next.getDataString());
		});
		// With activity checking on, starting an intent that no activity resolves fails, so the
		// next click takes the app's "no market" path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		poems.findViewById(R.id.obtain).performClick();
		assertEquals(string(R.string.no_find_market), latestToast());
	}

	@Test
	public void thumbnailOpensTheScreenshotsAtItsPage() {
		// Wi-Fi must be up because the default setting loads thumbnails only on Wi-Fi.
		wifi();
		AppDetailActivity detail = open(11, "org.seed.files");
		Gallery thumbs = (Gallery) detail.findViewById(R.id.thumbs);
		assertEquals(2, thumbs.getCount());
		// Tapping the second thumbnail passes its index as the "position" extra.
		thumbs.performItemClick(null, 1, 1);

		Intent intent = waitForStarted(ImageFlowActivity.class);
		assertEquals(1, intent.getIntExtra("position", 0));
		ImageFlowActivity flow = start(ImageFlowActivity.class, intent);
		// The flow has a width only after layout, and the scroll check below depends on it.
		waitFor("the screenshots", () -> flow.viewFlow.getWidth() > 0);
		assertEquals(2, flow.viewFlow.getViewsCount());
		assertEquals(2, flow.viewFlow.getChildCount());
		// A scroll of one full width means the flow opened on page index 1, the tapped thumbnail.
		assertEquals(flow.viewFlow.getWidth(), flow.viewFlow.getScrollX());
		assertEquals(flow.viewFlow.getChildAt(1), flow.viewFlow.getSelectedView());
		assertTrue(flow.indicator.isShown());
	}

	@Test
	public void screenshotsShowWithoutWifiWhenTheSettingIsOff() {
		// With the setting off, screenshots load without Wi-Fi; this test sets up no network at
		// all.
		AppContext.getInstance(RuntimeEnvironment.getApplication()).getPrefs()
				.putBoolean("load_thumb_only_wifi", false);
		AppDetailActivity detail = open(4, "org.seed.starry");
		assertEquals(2, ((Gallery) detail.findViewById(R.id.thumbs)).getCount());
	}
}
