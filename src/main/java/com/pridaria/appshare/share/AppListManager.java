package com.pridaria.appshare.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.app.model2.InstalledApp;
import com.pridaria.appshare.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 本机已安装应用列表和图标缓存。
 * The first getInstance starts loading the list and icons on a background thread, since it runs
 * inside AppContext's constructor on the UI thread; isLoaded reports when that has finished.
 */
public final class AppListManager {
	private static AppListManager instance;

	private PackageManager packageManager;
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
	private HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	/**
	 * Volatile because it is written on the loading thread and polled from other threads without
	 * the lock.
	 */
	private volatile boolean loaded = false;

	private AppListManager(Context context) {
		this.packageManager = context.getPackageManager();
	}

	public static synchronized AppListManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept because the instance outlives whichever activity
			// asked for it.
			instance = new AppListManager(context.getApplicationContext());
			final AppListManager manager = instance;
			new Thread() {
				@Override
				public void run() {
					manager.load();
				}
			}.start();
		}
		return instance;
	}

	/**
	 * Newest update first (AppInfo.compareTo). Loaded is set even if loading fails, so Splash's
	 * poll ends.
	 */
	private void load() {
		try {
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			ArrayList<AppInfo> list = new ArrayList<AppInfo>();
			HashMap<String, Drawable> loadedIcons = new HashMap<String, Drawable>();
			for (PackageInfo packageInfo : packages) {
				AppInfo info = new AppInfo();
				info.packageInfo = packageInfo;
				info.label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
				info.lastUpdateTime = packageInfo.lastUpdateTime;
				info.appId = 0;
				list.add(info);
				loadedIcons.put(packageInfo.packageName,
						packageInfo.applicationInfo.loadIcon(packageManager));
			}
			Collections.sort(list);
			// The list is built in locals and swapped in under the lock, so readers see either the
			// empty list or the full one, never part of it.
			synchronized (this) {
				appInfos = list;
				icons.putAll(loadedIcons);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			loaded = true;
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Null for a package that is not installed.
	 */
	public final synchronized Drawable getIcon(String packageName) {
		// Icons missing from the loaded set, such as those of packages installed since, are
		// fetched here and cached.
		Drawable icon = icons.get(packageName);
		if (icon == null) {
			try {
				icon = packageManager.getApplicationIcon(packageName);
				icons.put(packageName, icon);
			} catch (PackageManager.NameNotFoundException e) {
				icon = null;
			}
		}
		return icon;
	}

	/**
	 * A copy of the loaded list; empty until loading has finished.
	 */
	public final synchronized ArrayList<AppInfo> getAppInfos() {
		// Taken under the lock so that callers can sort or change their copy while load() replaces
		// the list.
		return new ArrayList<AppInfo>(appInfos);
	}

	/**
	 * Read from PackageManager each time, system apps included and marked, for the server's
	 * package check.
	 */
	public final ArrayList<InstalledApp> getInstalledPackages() {
		ArrayList<InstalledApp> result = new ArrayList<InstalledApp>();
		// Not cached and not synchronized; every call runs the full package query on the calling
		// thread.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			InstalledApp app = new InstalledApp();
			app.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
			app.setPkgName(packageInfo.packageName);
			app.setVersion(packageInfo.versionName);
			app.setVersionCode(packageInfo.versionCode);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				app.markSystem();
			}
			result.add(app);
		}
		return result;
	}

	/**
	 * Clears the cache and drops the instance, so the next AppContext loads afresh.
	 */
	public final void release() {
		synchronized (this) {
			appInfos.clear();
			icons.clear();
		}
		// This is the same lock getInstance holds, so a concurrent getInstance sees either the old
		// instance or null.
		synchronized (AppListManager.class) {
			instance = null;
		}
	}
}
