/*
 * Robolectric tests that drive the More tab of the main screen and the screens it opens: sign-in
 * and registration, settings, the picked background, the leaderboard, the medal rules page, the
 * update check, the about dialog and the crash report. Every test starts from more(), which builds
 * the main screen and keeps its controller in tao so a test can later pause, stop, restart or
 * resume it. A clicked screen is caught as a started intent with waitForStarted and then built
 * with start. Server traffic is checked through server.received, and asynchronous work is awaited
 * with waitFor.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.settings.Settings;

/** Issue 15: the More tab (J24–J30) and the crash report (B3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobsTest extends AppTestBase {
	/**
	 * Controller of the main screen built by more(). The tab activities live inside its local
	 * activity manager, so tests move them through their lifecycle with this controller. It stays
	 * null until more() runs.
	 */
	private ActivityController<AppTaoActivity> tao;

	/** The main screen as Splash or Login opens it, on its "more" tab. */
	private MoreActivity more() {
		// setup() creates, starts and resumes the activity, so the tab host exists before the tab
		// is switched.
		tao = Robolectric.buildActivity(AppTaoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppTaoActivity.class)).setup();
		// Switching to the "more" tag makes the local activity manager create that tab's activity,
		// so getCurrentActivity below returns it. The cast holds only while that tag hosts
		// MoreActivity.
		tao.get().getTabHost().setCurrentTabByTag("more");
		return (MoreActivity) tao.get().getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The private preferences file whose keys these tests read back, such as sound, vibrate,
	 * upgrade_id and upgrade_prompt.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prifile", 0);
	}

	/** CommonDialog looks up its own content only; its buttons are in the window. */
	private static void clickDialog(Dialog dialog, int button) {
		// The dialog's own findViewById would miss the buttons, so the search starts from the
		// window's decor view.
		dialog.getWindow().getDecorView().findViewById(button).performClick();
	}

	@Test
	public void moreTitleOpensLoginAndHidesItOnceSignedIn() {
		MoreActivity more = more();
		View login = more.findViewById(R.id.title_right_btn);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		Intent asking = waitForStarted(LoginActivity.class);
		// The default of 2 makes the check fail when the extra is missing, so the More tab must
		// put 0 explicitly.
		assertEquals(0, asking.getIntExtra("from", 2));
		LoginActivity form = start(LoginActivity.class, asking);
		// Takes the main screen to the background as the login screen would. The later restart and
		// resume then let the More tab refresh its title button.
		tao.pause().stop();
		form.findViewById(R.id.title_right_btn).performClick();
		// The login screen's title button opens registration for a result.
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		RegisterActivity register = start(RegisterActivity.class, asked.intent);
		((EditText) register.findViewById(R.id.edit_username)).setText("gao@example.com");
		((EditText) register.findViewById(R.id.edit_password)).setText("gao123");
		((EditText) register.findViewById(R.id.edit_nickname)).setText("gaogao");
		register.findViewById(R.id.complete).performClick();
		// Registration finishes only after the server's reply, so the test waits for it.
		waitFor("registration", register::isFinishing);
		// Hands registration's result code to the login screen as the system would. The login
		// screen must then finish to return to More.
		shadowOf(form).receiveResult(asked.intent, shadowOf(register).getResultCode(), null);
		assertTrue("back to More", form.isFinishing());
		tao.restart().resume();
		// This is the same button looked up before sign-in, so the tab must hide the existing
		// view.
		assertEquals(View.GONE, login.getVisibility());
	}

	@Test
	public void settingsWriteTheirPrefsAndResetTheBackground() throws Exception {
		more().findViewById(R.id.settings).performClick();
		Settings settings = start(Settings.class, waitForStarted(Settings.class));
		ListView rows = settings.getListView();
		// Row 0 opens the notification mode list as an AlertDialog, and item 1 is the choice that
		// yields "vibrate".
		rows.performItemClick(null, 0, 0);
		ListView modes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		modes.performItemClick(null, 1, 1);
		// The list dismisses itself through a post to its window, which Robolectric does not attach.
		ShadowDialog.getLatestDialog().dismiss();
		// Runs whatever the dismissal posted to the main looper before the values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("vibrate", ((ListPreference) settings.findPreference("notification_mode")).getValue());
		// The defaults are the opposite of the expected values, so a key that was never written
		// fails the check.
		assertFalse(prefs().getBoolean("sound", true));
		assertTrue(prefs().getBoolean("vibrate", false));

		// Row 1 toggles the Wi-Fi thumbnail preference. The default of true means the key must be
		// written as false.
		rows.performItemClick(null, 1, 1);
		assertFalse(prefs().getBoolean("load_thumb_only_wifi", true));

		File custom = new File(WallpaperCache.getBackgroundPath());
		// An empty file at the custom background path gives the reset something to delete.
		new FileOutputStream(custom).close();
		// Row 2 restores the default background: it deletes the file and shows the prompt toast.
		rows.performItemClick(null, 2, 2);
		assertFalse(custom.exists());
		assertEquals(settings.getString(R.string.prompt_recover_default_background), latestToast());
	}

	@Test
	public void pickedImageBecomesEveryScreensBackgroundOnItsNextResume() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.settings_bg).performClick();
		// The background button asks for a cropped image for a result, and the test answers as the
		// gallery app.
		Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		// The gallery app: crops the picked image to the asked size and writes it where "output" says.
		Bitmap picked = Bitmap.createBitmap(pick.getIntExtra("outputX", 0), pick.getIntExtra("outputY", 0),
				Bitmap.Config.ARGB_8888);
		// A solid colour lets any pixel be checked after the JPEG round trip. 0xffcc3366 gives red
		// 0xcc, green 0x33 and blue 0x66, which are checked below within 4 to allow for
		// compression loss.
		picked.eraseColor(0xffcc3366);
		Uri output = pick.getParcelableExtra("output");
		// Writes to the output URI's path, which treats it as a file URI.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picked.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(more).receiveResult(pick, Activity.RESULT_OK, null);

		// Before any resume, the More window does not carry the cached background, so the result
		// alone does not apply it.
		assertNotSame(WallpaperCache.getBackground(), more.getWindow().getDecorView().getBackground());
		// One pause and resume of the main screen must update both the main window and the hosted
		// tab, as the loop checks.
		tao.pause().resume();
		for (Activity screen : new Activity[] { tao.get(), more }) {
			BitmapDrawable bg = (BitmapDrawable) screen.getWindow().getDecorView().getBackground();
			// assertSame requires the very drawable held by WallpaperCache, not an equal copy.
			assertSame(WallpaperCache.getBackground(), bg);
			assertEquals(picked.getWidth(), bg.getBitmap().getWidth());
			// Pixel (5, 5) assumes the cropped image is at least 6 pixels on each side.
			int pixel = bg.getBitmap().getPixel(5, 5);
			assertEquals(0xcc, Color.red(pixel), 4);
			assertEquals(0x33, Color.green(pixel), 4);
			assertEquals(0x66, Color.blue(pixel), 4);
		}
	}

	@Test
	public void leaderboardShowsBothBoardsFromWhatUsersDidAndOpensAProfile() throws Exception {
		// Another phone: a new user shares two apps (10 points each this week).
		JSONObject topper = api("register", "", "{\"user\":{\"username\":\"top@example.com\",\"pwd\":\"x\",\"nickname\":\"topper\"}}")
				.getJSONObject("data");
		// The new user's session id, used to share as that user.
		String ssid = topper.getString("ssid");
		for (String pkg : new String[] { "com.example.notes", "com.example.maps" }) {
			assertTrue(api("shareapp", ssid, "{\"content\":\"好用\",\"app\":{\"pkg_name\":\"" + pkg + "\"}}").getBoolean("result"));
		}
		// Counts earlier topuser requests so the final check covers only what this test causes.
		int asked = server.received("topuser").size();
		more().findViewById(R.id.top).performClick();
		// The two requests run one after the other: the progress stays up until both boards have come.
		List<Runnable> requests = new ArrayList<>();
		// Each AsyncTask's background runnable is queued in requests instead of run, so the test
		// decides when each request runs. The finally block restores the default executor.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		TopActivity top;
		try {
			// A screen left before its boards come cancels its requests, so no reply reaches it.
			Intent board = waitForStarted(TopActivity.class);
			// The screen is destroyed while its two requests still sit in the queue.
			ActivityController<TopActivity> left = Robolectric.buildActivity(TopActivity.class, board).setup().destroy();
			// Running the queued work after destroy must leave both lists empty.
			requests.forEach(Runnable::run);
			requests.clear();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(left.get().weekItems.isEmpty() && left.get().historyItems.isEmpty());

			top = start(TopActivity.class, board);
			// The new screen queues its week and history requests.
			assertEquals(2, requests.size());
			// With only the first board answered, the progress dialog must still be showing.
			requests.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			requests.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		Gallery week = top.findViewById(R.id.top_week).findViewById(R.id.top_gallery);
		Gallery history = top.findViewById(R.id.top_history).findViewById(R.id.top_gallery);
		assertTrue(week.getCount() > 0 && history.getCount() > 0);
		// Only two new topuser requests arrive, so the destroyed screen's queued requests never
		// reached the server.
		assertEquals(asked + 2, server.received("topuser").size());

		View first = week.getChildAt(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.ranking)).getText().toString());
		assertEquals("topper", ((TextView) first.findViewById(R.id.nickname)).getText().toString());
		// Two shares at 10 points each give 20.
		assertEquals(top.getString(R.string.score_count, 20), ((TextView) first.findViewById(R.id.score)).getText().toString());
		// an item handed back to be bound again is reused, and still opens its user
		assertSame(first, week.getAdapter().getView(0, first, week));
		week.performItemClick(first, 0, 0);
		Intent profile = waitForStarted(ProfileActivity.class);
		// The user's id sits in a JSON string under "user", so that string is parsed again.
		assertEquals(new JSONObject(topper.getString("user")).getInt("user_id"), profile.getIntExtra("userId", 0));

		String port = System.getProperty("http.proxyPort");
		// With the proxy port set to 1 the board cannot reach the server, which drives the failure
		// path. The old value is restored in finally.
		System.setProperty("http.proxyPort", "1");
		try {
			// An intent with no extras is enough to open the board.
			TopActivity failed = start(TopActivity.class, new Intent());
			TextView empty = failed.findViewById(R.id.top_week).findViewById(R.id.gallery_empty);
			waitFor("the failure", () -> empty.getText().length() > 0);
			assertEquals(failed.getString(R.string.temporary_no_content), empty.getText().toString());
			assertEquals(View.VISIBLE, empty.getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void medalRulesLoadInTheWebViewAndBackGoesBackInItsHistory() {
		more().findViewById(R.id.medal_rule).performClick();
		MedalRuleActivity rules = start(MedalRuleActivity.class, waitForStarted(MedalRuleActivity.class));
		WebView web = rules.findViewById(R.id.web);
		View progress = rules.findViewById(R.id.progress);
		// The screen loads one fixed URL with JavaScript enabled.
		assertEquals("http://s.appsite.example/rules/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The engine's part: the page starts and finishes loading.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://s.appsite.example/rules/", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://s.appsite.example/rules/");
		assertEquals(View.GONE, progress.getVisibility());
		// A link on the page is followed.
		shadowOf(web).pushEntryToHistory("http://s.appsite.example/rules/");
		shadowOf(web).pushEntryToHistory("http://s.appsite.example/rules/medals");
		pressBack(rules);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(rules.isFinishing());
		// After one step back only one entry is left, so this press finishes the screen.
		pressBack(rules);
		assertTrue(rules.isFinishing());
	}

	@Test
	public void checkForUpdateOffersTheNewerVersionOrSaysItIsUpToDate() {
		MoreActivity more = more();
		more.findViewById(R.id.check_update).performClick();
		waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Reads the newest checkupgrade request, which carries the installed package's version 316
		// / "3.1.6".
		JSONObject sent = server.received("checkupgrade").get(server.received("checkupgrade").size() - 1);
		assertEquals(316, sent.optInt("version_code"));
		assertEquals("3.1.6", sent.optString("version_name"));
		Dialog offer = ShadowDialog.getLatestDialog();
		// The server offers 3.1.7.
		assertTrue(((TextView) offer.findViewById(R.id.message)).getText().toString().startsWith("3.1.7"));
		// Declining stores the offered version 317 and sets upgrade_prompt.
		clickDialog(offer, R.id.negative);
		assertEquals(317, prefs().getInt("upgrade_id", 0));
		assertTrue(prefs().getBoolean("upgrade_prompt", false));

		more.findViewById(R.id.check_update).performClick();
		// A manual check still offers the update, in a new dialog rather than the declined one.
		waitFor("the offer again", () -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
		// Accepting opens the 3.1.7 apk link in a viewer.
		clickDialog(ShadowDialog.getLatestDialog(), R.id.positive);
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertTrue(browse.getDataString().endsWith("/apk/appshare-3.1.7.apk"));

		// Raising the installed versionCode to 317 means the offer is no longer newer, so an
		// up-to-date toast is expected instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(more.getPackageName()).versionCode = 317;
		more.findViewById(R.id.check_update).performClick();
		waitFor("the answer", () -> more.getString(R.string.already_new_version).equals(latestToast()));
	}

	@Test
	public void aboutShowsTheVersionAndWorkingLinks() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		TextView message = (TextView) about.findViewById(R.id.message);
		// The version shown must match the installed package's versionName.
		String version = more.getPackageManager().getPackageInfo(more.getPackageName(), 0).versionName;
		assertTrue(message.getText().toString().contains("版本号：" + version));
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		// The message carries three links, and the first must open the site in a viewer.
		assertEquals(3, links.length);
		links[0].onClick(message);
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.appsite.example", site.getDataString());
		clickDialog(about, R.id.negative);
		assertFalse(about.isShowing());
	}

	@Test
	public void anUncaughtExceptionIsReportedBeforeTheDefaultHandler() throws Exception {
		more();
		// Counts earlier crash reports so the new one can be indexed and counted.
		int reports = server.received("crash").size();
		// The exception escapes run() and goes to the thread's uncaught exception handling.
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		failing.start();
		// join waits until the dying thread has finished its handler chain.
		failing.join();
		// crashes records what reached the default handler, so a matching message shows the
		// exception was passed on.
		assertEquals("handed on to the default handler", "boom in a worker", crashes.get(0).getMessage());
		waitFor("the report", () -> server.received("crash").size() > reports);
		JSONObject report = server.received("crash").get(reports);
		// The report's exception text starts with the message followed by a newline.
		assertTrue(report.optString("exception").startsWith("boom in a worker\n"));
		assertEquals(316, report.optInt("version_code"));
		// Exactly one report is sent for one exception.
		assertEquals(reports + 1, server.received("crash").size());
		// The exception was raised on purpose, so its record is dropped.
		crashes.clear();
	}
}
