package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the part of Android that runs a TabActivity's child activities: Robolectric
 * cannot launch them through ActivityThread, so each Intent tab's activity is built with
 * Robolectric and taken through the lifecycle that LocalActivityManager gives it (only the
 * tab in front is resumed; its window's decor view becomes the tab's content). A tab activity
 * that finishes does not take its TabActivity with it, as it would on a phone.
 */
@Implements(LocalActivityManager.class)
public class HostActivityManager {
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private final Set<String> stopped = new HashSet<>();
	private String currentId;
	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
		if (!id.equals(currentId)) {
			pauseCurrent();
		}
		if (child == null) {
			try {
				child = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			child.create().start().postCreate(null);
			children.put(id, child);
		}
		currentId = id;
		resumed = false;
		resumeCurrent();
		return child.get().getWindow();
	}

	/**
	 * The saved state is ignored here, so child activities are never restored from it, unlike
	 * Android's LocalActivityManager, which recreates them.
	 */
	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumeCurrent();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		pauseCurrent();
	}

	@Implementation
	protected void dispatchStop() {
		pauseCurrent();
		for (Map.Entry<String, ActivityController<? extends Activity>> child : children.entrySet()) {
			if (stopped.add(child.getKey())) {
				child.getValue().stop();
			}
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.destroy();
		}
		children.clear();
		currentId = null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : children.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	private void resumeCurrent() {
		if (currentId != null && !resumed) {
			ActivityController<? extends Activity> child = children.get(currentId);
			if (child.get().isFinishing()) {
				return;
			}
			if (stopped.remove(currentId)) {
				child.restart();
			}
			child.resume().postResume();
			resumed = true;
		}
	}

	private void pauseCurrent() {
		if (currentId != null && resumed) {
			children.get(currentId).pause();
			resumed = false;
		}
	}
}
