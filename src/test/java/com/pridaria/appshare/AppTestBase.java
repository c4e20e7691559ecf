package com.pridaria.appshare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Shared set-up for the job tests: the server replacement from stubs/ on a loopback port, reached
 * through the JVM proxy settings as the app's fixed host, and fresh app singletons per test
 * (Robolectric gives every test a new Application, while the app's statics would outlive it).
 */
public abstract class AppTestBase {
	protected static ApiServer server;

	private static final String[] SINGLETONS = { "com.pridaria.appshare.AppContext",
			"com.pridaria.appshare.share.ShareManager", "com.pridaria.appshare.share.AppListManager",
			"com.pridaria.appshare.helper.PreferenceStore", "com.pridaria.appshare.net.NetworkState",
			"com.pridaria.appshare.helper.NotificationHelper", "com.pridaria.appshare.helper.MarketLauncher",
			"com.pridaria.appshare.helper.EmoticonManager", "com.pridaria.appshare.CrashHandler" };
	private static final String[] FLAGS = { "com.pridaria.appshare.helper.AppActions",
			"com.pridaria.appshare.helper.AppInteractions", "com.pridaria.appshare.service.BackService",
			"com.pridaria.appshare.net.NetworkState" };

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the server pick a free port.
		server = ApiServer.start(0);
		// With these properties, HttpURLConnection sends every plain http request to the loopback
		// server, so the app's host name never has to resolve.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What reached the runtime's uncaught-exception handler, which the app's CrashHandler hands on to. */
	protected static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	@Before
	public void resetApp() throws Exception {
		crashes.clear();
		// A fresh handler per test, so a crash on any thread fails this test in noCrash.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
		for (String name : SINGLETONS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				// Only static fields typed as the class itself, the singleton instance, are
				// cleared; other statics keep their values.
				if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		for (String name : FLAGS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				// Each non-final static gets false, 0 or null; a static of another primitive type
				// would make set throw IllegalArgumentException.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false
							: f.getType() == int.class ? (Object) 0 : null);
				}
			}
		}
	}

	@After
	public void noCrash() {
		if (!crashes.isEmpty()) {
			throw new AssertionError("uncaught exception", crashes.get(0));
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, as a phone would. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The limit is on the wall clock, not on the looper's clock.
		long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			// Moves the looper clock 50 ms per round; the sleep gives background threads time to
			// answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the condition's change posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	protected static Intent waitForStarted(Class<? extends Activity> type) {
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Started activities of other classes are taken off the queue and dropped.
			while (next != null && found[0] == null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
				} else {
					next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Logs an account in (password 123456) as the app does after the login screen. */
	protected static AppContext logIn(String email) {
		AppContext app = AppContext.getInstance(RuntimeEnvironment.getApplication());
		String before = app.getSsid();
		app.getAccountManager().login(null, email, "123456", null, false);
		// The session must differ from the one before, so an earlier login cannot satisfy the
		// wait.
		waitFor("login of " + email, () -> app.isLoggedIn() && !app.getSsid().equals(before));
		return app;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast; the app's toasts carry it in their own view (ToastUtils). */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** The back key pressed and released, as the phone delivers it to the activity in front. */
	protected static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** What another phone does: one request to the server (through the same proxy settings); returns its head. */
	protected static JSONObject api(String cmd, String ssid, String json) throws Exception {
		// The session rides in the path as jsessionid, not in a cookie.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/v3/" + cmd + ";jsessionid=" + ssid)
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// Head and data come as JSON strings inside the JSON reply; data is put into head under
		// "data".
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject head = new JSONObject(reply.getString("head"));
		head.put("data", new JSONObject(reply.getString("data")));
		return head;
	}

	/** Starts the activity of an intent the app sent, fully set up and shown. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
