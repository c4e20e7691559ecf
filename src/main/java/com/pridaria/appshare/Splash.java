/*
 * Shows the splash screen while it tries an automatic login, then moves on to the main screen or
 * the login screen. onCreate starts the login with saved credentials when the network is up, and
 * onProgress receives the result and posts a message to SplashHandler, delayed so the splash stays
 * up about two seconds in total. onDestroy clears pending messages and the active flag so no
 * navigation fires after the activity is gone.
 */
package com.pridaria.appshare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseActivity;

/**
 * 闪屏
 * 
 * 
 */
public class Splash extends BaseActivity implements TaskProgressListener {
	/**
	 * Read by SplashHandler; messages that arrive while this is false are ignored.
	 */
	boolean active = false;
	private long startTime;
	Handler splashHandler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApp().getAccountManager().updateDisplayMetrics(this);
		startTime = System.currentTimeMillis();

		active = true;
		setContentView(R.layout.splash);

		if (getApp().isNetworkAvailable()) {
			getApp().getAccountManager().loginWithSavedCredentials(this, this);
		} else {
			// Without a network the failure message is posted with no delay, sending the user
			// straight to the login screen.
			splashHandler.sendEmptyMessageDelayed(SplashHandler.WHAT_AUTOLOGIN_LOGIN_FAILED, 0L);
		}
	}

	@Override
	protected void onDestroy() {
		splashHandler.removeMessages(SplashHandler.WHAT_AUTOLOGIN_LOGIN_SUCCESS);
		splashHandler.removeMessages(SplashHandler.WHAT_AUTOLOGIN_LOGIN_FAILED);
		splashHandler.removeMessages(SplashHandler.WHAT_CHECK_APP_ICON_LOAD_STATE);
		active = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back releases the shared AppContext, so the next getInstance rebuilds it.
			if (!isFinishing()) {
				getApp().release();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onProgress(ResponseEnvelope result, int progress,
			int maxValue) {
		long duration = System.currentTimeMillis() - startTime;
		// Example: a result after 600 ms gives a delay of 1400 ms; after 2500 ms the delay is
		// negative and is clamped to 0.
		long delay = 2000L - duration;
		if (delay < 0)
			delay = 0;
		// A null result counts as a network error and routes to login like a failed status.
		if (result != null) {
			ApiResult status = result.getHead();
			if (status != null) {
				if (status.isResult()) {
					this.splashHandler.sendEmptyMessageDelayed(
							SplashHandler.WHAT_AUTOLOGIN_LOGIN_SUCCESS, delay);
				} else {
					this.splashHandler.sendEmptyMessageDelayed(
							SplashHandler.WHAT_AUTOLOGIN_LOGIN_FAILED, delay);
					ApiErrorHandler.handleApiError(this, status);
				}
			}

		} else {
			ToastUtils.showShortToast(this, "网络异常");
			this.splashHandler.sendEmptyMessageDelayed(
					SplashHandler.WHAT_AUTOLOGIN_LOGIN_FAILED, delay);

		}

	}

	@Override
	public final void onTaskCancelled() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		boolean init = getApp().getPrefs().getBoolean(
				"shortcut_exist", false);
		// The prefs flag limits the shortcut request to the first resume that finds it unset.
		if (!init) {
			installShortcut();
			getApp().getPrefs().putBoolean("shortcut_exist",
					true);
		}
		super.onResume();
	}

	private void installShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);// 放在快捷图标中的Intent
		shortcutIntent.setPackage(getPackageName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.logo);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		sendBroadcast(shortcut);
	}
}
