package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * Stand-in for the phone that hosts the app: starts the server replacement, points the app's
 * fixed host at it through the JVM proxy settings, launches Splash under Robolectric and, like a
 * phone, starts each activity that the app starts while the main looper runs. When the screen
 * settles it prints the activity in front with the texts it shows and writes a PNG of it to
 * target/. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final long SETTLE_MS = 3000;

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(Integer.getInteger("start.port", 0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			List<ActivityController<? extends Activity>> stack = new ArrayList<>();
			stack.add(Robolectric.buildActivity(launcherClass()).setup());
			long quietSince = System.currentTimeMillis();
			while (System.currentTimeMillis() - quietSince < SETTLE_MS) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Only intents naming a class in the app's own package are started; an implicit
				// intent or one for another app is dropped, where a phone would resolve it.
				if (next != null && next.getComponent() != null
						&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
					if (!front.get().isFinishing()) {
						front.pause().stop();
					}
					stack.add(Robolectric.buildActivity(type, next).setup());
					quietSince = System.currentTimeMillis();
				}
				// A finished activity leaves the one below it in front.
				for (int i = stack.size() - 1; i > 0 && stack.get(i).get().isFinishing(); i--) {
					stack.remove(i).pause().stop().destroy();
					if (stack.get(i - 1).get().isFinishing()) {
						continue;
					}
					stack.get(i - 1).restart().resume();
					quietSince = System.currentTimeMillis();
				}
			}
			Activity front = stack.get(stack.size() - 1).get();
			System.out.println("Activity in front: " + front.getClass().getName());
			List<String> texts = new ArrayList<>();
			collectTexts(front.getWindow().getDecorView(), texts);
			for (String text : texts) {
				System.out.println("  text: " + text);
			}
			System.out.println("Screenshot: " + screenshot(front));
		} finally {
			server.stop();
		}
	}

	private static Class<? extends Activity> launcherClass() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Class.forName(name).asSubclass(Activity.class);
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	private static File screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
