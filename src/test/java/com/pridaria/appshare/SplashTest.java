/*
 * Each test seeds the saved account, builds Splash or a screen, and waits for the next activity
 * the app starts. Robolectric records started activities rather than launching them, so a test
 * starts the next screen itself from the captured intent. Results are read from the requests the
 * stub server recorded, the latest toast, the "prifile" preferences and the sent broadcasts. api()
 * plays a second client that ends or probes a session on the server.
 */
package com.pridaria.appshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.pridaria.appshare.ui.AppTaoActivity;
import com.pridaria.appshare.ui.LoginActivity;
import com.pridaria.appshare.ui.RegisterActivity;

/** Issue 8: start, auto-login, shortcut and back (J1), log in (J2), register (J3), session expiry, exit. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

	/**
	 * The preference file these tests seed and read; username, password and shortcut_exist are the
	 * keys the asserts use.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prifile", Context.MODE_PRIVATE);
	}

	/** The account that an earlier login on this phone left saved. */
	private static void savedAccount(String email, String password) {
		// commit writes synchronously, so the account is stored before Splash reads it.
		prefs().edit().putString("username", email).putString("password", password).commit();
	}

	/**
	 * Broadcasts are not cleared between Splash starts in one test, so this counts every shortcut
	 * request so far and checks that each one launches this app's package with ACTION_MAIN.
	 */
	private static int shortcutBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				Intent launch = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(Intent.ACTION_MAIN, launch.getAction());
				assertEquals(RuntimeEnvironment.getApplication().getPackageName(), launch.getPackage());
				n++;
			}
		}
		return n;
	}

	private static LoginActivity loginFromSplash() {
		Robolectric.buildActivity(Splash.class).setup();
		// The splash with no saved account leads to the login screen, which is started here from
		// the intent it sent.
		return start(LoginActivity.class, waitForStarted(LoginActivity.class));
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void withNoSavedAccountSplashOpensLogin() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Intent login = waitForStarted(LoginActivity.class);
		// from = 1 marks the login as opened by the splash.
		assertEquals(1, login.getIntExtra("from", 0));
		assertTrue(splash.isFinishing());
		assertEquals(1, shortcutBroadcasts());
		assertTrue(prefs().getBoolean("shortcut_exist", false));

		// A second start in the same test finds shortcut_exist set, so the count must stay at 1.
		Robolectric.buildActivity(Splash.class).setup();
		waitForStarted(LoginActivity.class);
		assertEquals("the shortcut is asked for once", 1, shortcutBroadcasts());
	}

	@Test
	public void withSavedAccountSplashSignsInAndOpensAppTao() throws Exception {
		savedAccount("lin@seed.test", "123456");
		long started = System.currentTimeMillis();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash times itself on the wall clock and waits on the looper's: run the looper no
		// faster than the wall clock, as a phone does.
		while (!splash.isFinishing()) {
			// Waits are capped at 20 s of wall time.
			assertTrue("timed out", System.currentTimeMillis() - started < 20000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("splash stays up 2 s", System.currentTimeMillis() - started >= 2000);
		waitForStarted(AppTaoActivity.class);
		// The last login request's body must carry the saved email.
		List<JSONObject> logins = server.received("login");
		assertTrue(logins.get(logins.size() - 1).toString().contains("lin@seed.test"));
		assertTrue(splash.getApp().isLoggedIn());
		// The asserts expect the stub's seeded account to have login id 1 and a 32-character
		// session id.
		assertEquals(1, splash.getApp().getLoginId());
		assertEquals(32, splash.getApp().getSsid().length());
	}

	@Test
	public void refusedLoginOrNoNetworkOpensLogin() {
		// A saved password the server refuses; the other tests use 123456 for this account.
		savedAccount("lin@seed.test", "654321");
		Splash refused = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(1, waitForStarted(LoginActivity.class).getIntExtra("from", 0));
		assertEquals("密码错误", latestToast());
		assertFalse(refused.getApp().isLoggedIn());

		// Counted before going offline, so the second half proves that no login request was sent.
		int logins = server.received("login").size();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(net).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(1, waitForStarted(LoginActivity.class).getIntExtra("from", 0));
		assertEquals("没有连接网络", latestToast());
		assertEquals("nothing is sent offline", logins, server.received("login").size());
	}

	@Test
	public void backOnSplashReleasesAppContext() {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		AppContext app = splash.get().getApp();
		pressBack(splash.get());
		assertTrue(splash.get().isFinishing());
		// Back releases the shared AppContext, so getInstance has to build a new one.
		assertNotSame(app, AppContext.getInstance(RuntimeEnvironment.getApplication()));
		splash.pause().stop().destroy();
		// Runs the looper clock past 3000 ms, beyond the splash's wait, then checks that no screen
		// was started.
		long gone = SystemClock.uptimeMillis();
		waitFor("the splash's time to pass", () -> SystemClock.uptimeMillis() - gone > 3000);
		assertNull("nothing opens after back", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginChecksTheFormBeforeSending() {
		LoginActivity login = loginFromSplash();
		// Each invalid form must show its own error and send nothing.
		int sent = server.received("login").size();
		// A username of a single space is reported as empty.
		fill(login, R.id.edit_username, " ");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.error_account_is_empty), latestToast());
		fill(login, R.id.edit_username, "lin");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.error_account_format_error), latestToast());
		fill(login, R.id.edit_username, "lin@example.com");
		fill(login, R.id.edit_password, "");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.error_pwd_is_empty), latestToast());
		assertEquals(sent, server.received("login").size());
	}

	@Test
	public void registerFromLoginSignsInThenLoginUsesTheSavedAccount() {
		LoginActivity login = loginFromSplash();
		// The title's right button opens registration for a result; its intent is replayed into a
		// RegisterActivity.
		login.findViewById(R.id.title_right_btn).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = start(RegisterActivity.class, asked.intent);
		// Each row is email, password, nickname and the name of the expected error string; the
		// rows cover an empty or malformed account, an empty password, a blank nickname, a
		// nickname with a space and an 18-character nickname.
		String[][] refused = { { "", "secret", "meimei", "error_account_is_empty" },
				{ "mei", "secret", "meimei", "error_account_format_error" },
				{ "mei@example.com", "", "meimei", "error_pwd_is_empty" },
				{ "mei@example.com", "secret", " ", "error_nickname_is_empty" },
				{ "mei@example.com", "secret", "mei mei", "error_nickname_incorrect" },
				{ "mei@example.com", "secret", "meimei_is_too_long", "error_nickname_incorrect" } };
		for (String[] form : refused) {
			fill(register, R.id.edit_username, form[0]);
			fill(register, R.id.edit_password, form[1]);
			fill(register, R.id.edit_nickname, form[2]);
			register.findViewById(R.id.complete).performClick();
			// The error string is looked up by the name in the row.
			int message = register.getResources().getIdentifier(form[3], "string", register.getPackageName());
			assertEquals(register.getString(message), latestToast());
		}
		// No refused form reached the server.
		assertTrue(server.received("register").isEmpty());

		fill(register, R.id.edit_nickname, "meimei");
		register.findViewById(R.id.female).performClick();
		register.findViewById(R.id.complete).performClick();
		waitFor("registration", register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Choosing female sends sex 2 in the register request's user field.
		assertTrue(server.received("register").get(0).optString("user").contains("\"sex\":2"));
		// The result is delivered by hand; on RESULT_OK the login screen goes on to AppTao with
		// the new account.
		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitForStarted(AppTaoActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("meimei", login.getApp().getAccountManager().getLoginUser().getNickname());

		// The same email again must be refused by the server and keep the screen open.
		RegisterActivity again = start(RegisterActivity.class, asked.intent);
		fill(again, R.id.edit_username, "mei@example.com");
		fill(again, R.id.edit_password, "other");
		fill(again, R.id.edit_nickname, "mei2");
		again.findViewById(R.id.complete).performClick();
		waitFor("the refusal", () -> "该邮箱已被注册".equals(latestToast()));
		assertFalse(again.isFinishing());

		// A screen that needs a login (AppContext.checkLogin) opens it with from 2.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		String ssid = login.getApp().getSsid();
		// from = 2 is the entry that AppContext.checkLogin uses; the form is filled from the
		// account the registration saved.
		LoginActivity relogin = start(LoginActivity.class, new Intent().putExtra("from", 2));
		assertEquals("mei@example.com", ((EditText) relogin.findViewById(R.id.edit_username)).getText().toString());
		assertEquals("secret", ((EditText) relogin.findViewById(R.id.edit_password)).getText().toString());
		// A wrong password first: its message must show and the screen must stay.
		fill(relogin, R.id.edit_password, "secret!");
		relogin.findViewById(R.id.login).performClick();
		waitFor("the wrong password's message", () -> "密码错误".equals(latestToast()));
		assertFalse(relogin.isFinishing());
		fill(relogin, R.id.edit_password, "secret");
		relogin.findViewById(R.id.login).performClick();
		waitFor("the login", relogin::isFinishing);
		// The right password brings a new session, keeps the password saved and starts no screen,
		// and the last broadcast is the login-success action.
		assertNotEquals(ssid, relogin.getApp().getSsid());
		assertEquals("secret", prefs().getString("password", null));
		assertNull("back to the screen that asked", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.buddy.apptao.ACTION_LOGIN_SUCCESSED", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void anExpiredSessionSignsInAgainWithTheSavedAccount() throws Exception {
		savedAccount("lin@seed.test", "123456");
		Robolectric.buildActivity(Splash.class).setup();
		AppTaoActivity tao = start(AppTaoActivity.class, waitForStarted(AppTaoActivity.class));
		String expired = tao.getApp().getSsid();
		// Logging the session out from outside makes the server reject the app's current session
		// id.
		assertTrue(api("logout", expired, "{}").getBoolean("result"));
		int logins = server.received("login").size();

		// Opening the home tab and then its message tab needs the session; the app shows the
		// expiry toast and signs in again with the saved account, exactly one more login.
		tao.getTabHost().setCurrentTabByTag("home");
		TabActivity home = (TabActivity) tao.getLocalActivityManager().getCurrentActivity();
		home.getTabHost().setCurrentTabByTag("message");
		waitFor("the new session", () -> !expired.equals(tao.getApp().getSsid()));
		assertEquals("登录已过期，请重新登录", latestToast());
		assertEquals(logins + 1, server.received("login").size());
		// The new session is accepted by the server.
		assertTrue(api("private", tao.getApp().getSsid(), "{}").getBoolean("result"));
	}

	@Test
	public void leavingAppTaoEndsTheSessionAndTheNextStartSignsInAgain() throws Exception {
		savedAccount("lin@seed.test", "123456");
		Robolectric.buildActivity(Splash.class).setup();
		ActivityController<AppTaoActivity> tao = Robolectric.buildActivity(AppTaoActivity.class,
				waitForStarted(AppTaoActivity.class)).setup();
		String ssid = tao.get().getApp().getSsid();
		int logouts = server.received("logout").size();
		pressBack(tao.get());
		// The first back only shows the exit hint.
		assertEquals(tao.get().getString(R.string.back_exit), latestToast());
		// The second back finishes the tab's own activity, which on a phone finishes its
		// TabActivity too; the host stand-in leaves that to the test.
		pressBack(tao.get());
		assertTrue(tao.get().getCurrentActivity().isFinishing());
		// Destroying the host ends the session: the test waits for the logout request, then for
		// the server to answer the old session id with error code 103.
		tao.pause().stop().destroy();
		waitFor("the logout", () -> server.received("logout").size() > logouts);
		waitFor("the session to end", () -> {
			try {
				return api("private", ssid, "{}").getInt("error_code") == 103;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertFalse(AppContext.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());

		// A fresh splash signs in again with the saved account and gets a new session id.
		Splash next = Robolectric.buildActivity(Splash.class).setup().get();
		waitForStarted(AppTaoActivity.class);
		assertTrue(next.getApp().isLoggedIn());
		assertNotEquals(ssid, next.getApp().getSsid());
	}
}
