/*
 * Robolectric tests for the share hall, the HallActivity tab inside AppTaoActivity, and for
 * sharing an installed app, reposting, and a user's list of reposts. Before each test, freshServer
 * replaces the API server with a new one loaded with the seed data alone. Share ids such as 11 for
 * the newest seed share and 12 for the next new one are therefore fixed. The helpers open the hall
 * and wait for its first page, scroll a row into view and return it, and add fake packages to the
 * shadow package manager. Signed-in steps use logIn from the base class, and background loads are
 * awaited with waitFor.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.app.model2.CommentItem;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;
import com.pridaria.appshare.service.BackService;

import server.ApiServer;

/** Issue 9: the share hall, sharing an installed app, reposting, a user's shares, row taps. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest extends AppTestBase {

	/** Each job starts from the seed alone. */
	@Before
	public void freshServer() {
		// The previous test's server is stopped first, so no state from its shares or reposts
		// carries over.
		server.stop();
		// Port 0 lets the system choose a free port.
		server = ApiServer.start(0);
		// The proxy port routes the app's HTTP traffic to this server, including the raw URL
		// requests in aUsersRepostsPageFromTheProfile.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	private static HallActivity openHall(AppTaoActivity main) {
		// The hall is the local activity with id "hall" inside the main screen's tab host.
		HallActivity hall = (HallActivity) main.getLocalActivityManager().getActivity("hall");
		waitFor("the hall's first page", () -> hall.items.size() > 0);
		return hall;
	}

	/** Scrolls the row into view, as the user would, and returns it. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		// Idling the main looper runs the layout that setSelection queues, so the row exists as a
		// child.
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position: for position 10 with 4 first
		// visible, this returns child 6.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The phone's installed package, as the package manager lists it. */
	private static void install(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.2";
		info.versionCode = 12;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM marks a package as a system app, which the share list leaves out.
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void hallShowsNewestSharesPagesAndFadesTheBulletin() {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		HallActivity hall = openHall(main);
		// seed: 8 shares then 3 reposts, newest first, 10 a page
		assertEquals(10, hall.items.size());
		assertEquals(11, hall.items.get(0).getShareId());
		assertEquals("zhoujie", text(row(hall.listView, 0), R.id.nickname));
		assertEquals("(转)", text(row(hall.listView, 0), R.id.action));
		assertEquals("sunny", text(row(hall.listView, 3), R.id.nickname));
		assertEquals("", text(row(hall.listView, 3), R.id.action));

		// The last adapter position is the "more" row, so clicking it loads the older page.
		hall.listView.performItemClick(null, hall.adapter.getCount() - 1, 0);
		waitFor("the older page", () -> hall.items.size() == 11);
		// The eleventh item is share 1, the oldest in the seed.
		assertEquals(1, hall.items.get(10).getShareId());
		// With all eleven seed items shown, no more row is offered.
		assertFalse(hall.adapter.isShowMore());

		// The bulletin is shown and then hidden again, so the test waits for each state in turn.
		waitFor("the bulletin", () -> hall.bulletinFrame.getVisibility() == View.VISIBLE);
		assertEquals("本周积分榜", hall.bulletinTitle.getText().toString());
		waitFor("the bulletin to fade out", () -> hall.bulletinFrame.getVisibility() == View.GONE);
	}

	@Test
	public void aRowBoundAgainShowsTheMedalsOfItsNewUser() throws Exception {
		// another phone's user shares six apps: 60 points and a medal; the seed's users have none
		String ssid = api("register", "", "{\"user\":{\"username\":\"medal@example.com\",\"pwd\":\"x\"}}")
				.getJSONObject("data").getString("ssid");
		// These are six different seed packages, each shared once, which earns the new account its
		// points and a medal.
		for (String app : new String[] { "snake", "tetris", "chess", "starry", "seasons", "weather" }) {
			api("shareapp", ssid, "{\"content\":\"好用\",\"app\":{\"pkg_name\":\"org.seed." + app + "\"}}");
		}
		HallActivity hall = openHall(Robolectric.buildActivity(AppTaoActivity.class).setup().get());
		View row = row(hall.listView, 0);
		View medal = row.findViewById(R.id.medal);
		// An unspecified measure spec lets the medal measure to its natural width; a positive
		// width means a medal is drawn.
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		medal.measure(any, any);
		assertTrue(medal.getMeasuredWidth() > 0);
		// the list hands the row to zhoujie's share, as it does when scrolling
		hall.adapter.getView(6, row, hall.listView);
		assertEquals("zhoujie", text(row, R.id.nickname));
		medal.measure(any, any);
		// A width of zero shows that rebinding clears the medal for a user who has none.
		assertEquals(0, medal.getMeasuredWidth());
	}

	@Test
	public void modePopupAndCategoryMenuReloadTheHall() {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		HallActivity hall = openHall(main);
		// The popup's list exists before the popup is shown, so it can be fetched once and reused
		// for both taps.
		ListView modes = (ListView) hall.selectorPopup.getContentView().findViewById(R.id.list);

		// friends' shares need an account
		hall.getTitleView().performClick();
		assertTrue(hall.selectorPopup.isShowing());
		// Item 1 is friends' shares, which are refused while signed out.
		modes.performItemClick(null, 1, 1);
		assertEquals("请先登录", latestToast());
		waitForStarted(LoginActivity.class);
		// The mode stays at 1, since the refused choice does not switch it.
		assertEquals(1, hall.pageMode);

		logIn("lin@seed.test");
		hall.getTitleView().performClick();
		// Signed in now, item 1 switches the hall to friends' shares, page mode 2.
		modes.performItemClick(null, 1, 1);
		// a category picked while the friends' list still loads
		hall.leftButton.performClick();
		assertTrue(hall.categoryMenu.isShown());
		hall.findViewById(R.id.category_game).performClick();
		// The category is picked while the friends' page is still loading; the wait ends only when
		// both choices hold and loading has stopped.
		waitFor("friends' games", () -> !hall.refreshing && hall.categoryId == 1 && hall.pageMode == 2);
		assertEquals("好友分享", hall.getTitleView().getText().toString());
		assertEquals("游戏", hall.leftButton.getText().toString());
		// xiaolin follows laowang and chen_yu; of their shares one is a game
		assertEquals(1, hall.items.size());
		assertEquals("贪吃蛇", hall.items.get(0).getApp().getName());
		assertEquals("chen_yu", hall.items.get(0).getMessage().getSender().getNickname());
	}

	@Test
	public void shareAnInstalledAppFromTheHomeTab() {
		// One ordinary package and one system package; only the first should be offered.
		install("com.example.notes", "随手记", 0);
		install("com.android.settings", "设置", ApplicationInfo.FLAG_SYSTEM);
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		HallActivity hall = openHall(main);
		// the host starts the package check that AppTaoActivity asked for
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<BackService> service = Robolectric.buildService(BackService.class, check).create().startCommand(0, 1);
		// isChecked is static, so it reflects the service instance built above.
		waitFor("the package check", BackService::isChecked);
		// the main screen opened again asks again: signed out, the saved list stands in for the check
		int checkedApps = BackService.getCachedPackages().size();
		// A second start command, with no user signed in, must keep the cached list the first
		// check saved.
		service.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(checkedApps, BackService.getCachedPackages().size());

		main.getTabHost().setCurrentTabByTag("home");
		HomeTabActivity home = (HomeTabActivity) main.getLocalActivityManager().getActivity("home");
		// Child 2 of the tab widget opens the page of local apps that can be shared.
		home.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		waitFor("the shareable apps", () -> home.localWidget.items.size() > 0);
		// this app and the notes app; the system app is not offered
		assertEquals("可分享的本地应用（2）", ((TextView) home.findViewById(R.id.local_title)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.list);
		View notes = null;
		// The row is found by its label because the order of installed apps is not fixed; if no
		// row matches, notes stays null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("随手记".equals(text(list.getChildAt(i), R.id.app_name))) {
				notes = list.getChildAt(i);
			}
		}
		View share = notes.findViewById(R.id.btn_share);

		// Sharing while signed out only prompts and opens the login screen.
		share.performClick();
		assertEquals("请先登录", latestToast());
		waitForStarted(LoginActivity.class);
		logIn("wang@seed.test");
		share.performClick();
		ShareAppActivity activity = start(ShareAppActivity.class, waitForStarted(ShareAppActivity.class));
		assertEquals("随手记", activity.appNameView.getText().toString());

		EditText comment = (EditText) activity.findViewById(R.id.app_comment);
		// The text is trimmed before its length is checked, so one character padded with spaces is
		// refused and the screen stays open.
		comment.setText("  好  ");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("请至少输入3个字", latestToast());
		assertFalse(activity.isFinishing());

		comment.setText("记账很方便");
		activity.opposeButton.setChecked(true);
		activity.findViewById(R.id.submit).performClick();
		// The progress dialog is captured now, before the screen finishes, so the check below can
		// see it closed.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the share", activity::isFinishing);
		assertFalse("the progress closes with the screen", progress.isShowing());
		assertEquals("分享成功", latestToast());
		// the broadcast brings it to the top of the hall
		waitFor("the new share in the hall", () -> hall.items.get(0).getShareId() == 12);
		assertEquals("随手记", hall.items.get(0).getApp().getName());
		assertEquals("laowang", hall.items.get(0).getMessage().getSender().getNickname());

		// an app removed meanwhile leaves nothing to share: its screen closes
		ShareAppActivity gone = start(ShareAppActivity.class, new Intent().putExtra("pkg_name", "com.example.gone"));
		assertTrue(gone.isFinishing());
	}

	@Test
	public void repostFromTheHallAndRowTaps() throws Exception {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		HallActivity hall = openHall(main);
		logIn("lin@seed.test");
		// row 3: sunny's own share of 公交查询 (share 8)
		row(hall.listView, 3).findViewById(R.id.transmit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText comment = (EditText) dialog.findViewById(R.id.app_comment);
		// The trimmed comment is a single character, below the minimum of three.
		comment.setText(" 好 ");
		dialog.findViewById(R.id.submit).performClick();
		assertEquals("请至少输入3个字", latestToast());

		comment.setText("等车必备，推荐");
		dialog.findViewById(R.id.submit).performClick();
		waitFor("the repost", () -> !dialog.isShowing());
		assertEquals("转发成功", latestToast());
		// The repost takes id 12, the first after the seed's eleven.
		waitFor("the repost in the hall", () -> hall.items.get(0).getShareId() == 12);
		CommentItem repost = hall.items.get(0);
		assertEquals("公交查询", repost.getApp().getName());
		// Share action 1 marks a repost, and its base id points back at share 8.
		assertEquals(1, repost.getShareAction());
		assertEquals(8, repost.getBaseShareId());
		waitFor("the repost's row", () -> "(转)".equals(text(row(hall.listView, 0), R.id.action)));

		// the same words again are refused
		row(hall.listView, 0).findViewById(R.id.transmit).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.app_comment)).setText("等车必备，推荐");
		again.findViewById(R.id.submit).performClick();
		assertEquals("请不要重复转发相同内容", latestToast());
		again.dismiss();

		// The user frame opens the poster's profile, here user 1, the account signed in above.
		row(hall.listView, 0).findViewById(R.id.share_user_frame).performClick();
		assertEquals(1, waitForStarted(ProfileActivity.class).getIntExtra("userId", 0));
		row(hall.listView, 0).findViewById(R.id.share_content_frame).performClick();
		// The content frame opens the app's detail with source 1 and the share ids as nested JSON
		// in source_data.
		JSONObject app = new JSONObject(waitForStarted(AppDetailActivity.class).getStringExtra("app"));
		assertEquals("org.seed.bus", app.getString("pkg_name"));
		assertEquals(1, app.getInt("source"));
		JSONObject from = new JSONObject(app.getString("source_data"));
		assertEquals(12, from.getInt("share_id"));
		assertEquals(8, from.getInt("base_share_id"));
	}

	@Test
	public void aUsersRepostsPageFromTheProfile() throws Exception {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		logIn("lin@seed.test");
		// xiaolin reposts ten more times from another phone
		for (int i = 0; i < 10; i++) {
			// The requests go out as raw HTTP on the app's own session id, so the app does not
			// learn of them.
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://api.service.example/v3/shareapptransmit;jsessionid=" + main.app.getSsid()).openConnection();
			c.setDoOutput(true);
			// share_id cycles over seed shares 1 to 8: i = 0 gives 1 and i = 9 gives 2.
			String json = "{\"share_id\":" + (i % 8 + 1) + ",\"content\":\"第" + i + "次转发\"}";
			c.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			assertEquals(200, c.getResponseCode());
			c.getInputStream().close();
		}
		ProfileActivity profile = start(ProfileActivity.class,
				new Intent(main, ProfileActivity.class).putExtra("userId", 1));
		waitFor("the profile", () -> profile.user != null);
		profile.findViewById(R.id.transmited).performClick();
		Intent open = waitForStarted(ShareListActivity.class);
		// Type 2 selects the user's reposts.
		assertEquals(2, open.getIntExtra("type", 0));
		ShareListActivity list = start(ShareListActivity.class, open);
		waitFor("the first page", () -> list.items.size() == 10);
		// The newest of the ten reposts, i = 9, comes first.
		assertEquals("第9次转发", list.items.get(0).getMessage().getLabel());
		assertTrue(list.adapter.isShowMore());

		list.listView.performItemClick(null, list.adapter.getCount() - 1, 0);
		// The eleventh item is a repost this user already had in the seed, and after it nothing
		// more is offered.
		waitFor("the older page", () -> list.items.size() == 11);
		assertEquals("确实好用", list.items.get(10).getMessage().getLabel());
		assertFalse(list.adapter.isShowMore());
		// Every item in the list must be a repost (share action 1).
		for (CommentItem item : list.items) {
			assertEquals(1, item.getShareAction());
		}
	}
}
