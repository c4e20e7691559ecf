/*
 * Keeps one process-wide holder of the application context and of the icon cache, account manager,
 * network state and preference store singletons, built on the first getInstance. Building it also
 * loads the wallpaper background and registers itself with CrashHandler, so crash reports can
 * reach the account manager. release logs out, resets the share manager, clears the background and
 * drops the instance so the next getInstance builds a fresh one.
 */
package com.pridaria.appshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.model.DataRequest;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.PreferenceStore;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.net.NetworkState;
import com.pridaria.appshare.share.AppListManager;
import com.pridaria.appshare.share.ShareManager;

public final class AppContext {
	/**
	 * volatile lets the double-checked test in getInstance see a fully built instance without
	 * taking the lock.
	 */
	private volatile static AppContext instance = null;
	private Context appContext;
	private AppListManager iconCache;
	private ShareManager accountManager;
	private NetworkState networkMonitor;
	private PreferenceStore prefs;

	private AppContext(Context context) {
		this.appContext = context.getApplicationContext();
		this.iconCache = AppListManager.getInstance(context
				.getApplicationContext());
		this.accountManager = ShareManager.getInstance(context
				.getApplicationContext());
		this.networkMonitor = NetworkState.getInstance(context
				.getApplicationContext());
		this.prefs = PreferenceStore.getInstance(context
				.getApplicationContext());
		WallpaperCache.loadBackground();
		CrashHandler.getInstance().setAppContext(this);
	}

	public static AppContext getInstance(Context context) {
		if (instance == null) {
			// The lock object is PreferenceStore.class, so creation shares a monitor with any code
			// synchronizing on that class.
			synchronized (PreferenceStore.class) {
				if (instance == null) {
					instance = new AppContext(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public final Drawable getIcon(String packageName) {
		return iconCache.getIcon(packageName);
	}

	/**
	 * release all app contexts.
	 * 
	 */
	public final void release() {
		iconCache.release();
		accountManager.logout();
		ShareManager.resetInstance();
		instance = null;
		WallpaperCache.clearBackground();
	}

	public final PreferenceStore getPrefs() {
		return this.prefs;
	}

	public final boolean isLoggedIn() {
		return accountManager.isLoggedIn();
	}

	/**
	 * Besides answering, this shows a short toast when no network is available, so callers get
	 * that message without showing their own.
	 */
	public final boolean isNetworkAvailable() {
		if (networkMonitor.isNetworkAvailable()) {
			return true;
		} else {
			ToastUtils.showShortToast(appContext, "没有连接网络");
			return false;
		}
	}

	public final int getLoginId() {
		return accountManager.getUserId();
	}

	public final DataRequest createRequestParams() {
		DataRequest params = new DataRequest();
		// The request carries the ssid stored in preferences, or an empty string when none is
		// stored.
		params.setValue(getSsid());

		return params;
	}

	public final String getSsid() {
		return this.prefs.getString("ssid", "");
	}

	/**
	 * When not logged in, this shows the login prompt toast and opens the login screen with 2
	 * before returning false.
	 */
	public final boolean checkLogin(Activity context) {
		if (accountManager.isLoggedIn()) {
			return true;
		} else {
			ToastUtils.showShortToast(appContext, R.string.please_login);
			Navigator.openLogin(context, 2);
			return false;
		}
	}

	public final AppListManager getIconCache() {
		return iconCache;
	}

	public final NetworkState getNetworkMonitor() {
		return networkMonitor;
	}

	public final ShareManager getAccountManager() {
		return accountManager;
	}
}
