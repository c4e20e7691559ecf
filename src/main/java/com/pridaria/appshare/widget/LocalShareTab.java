/*
 * Lists local apps from the icon cache, keeps only those found in the background service's cached
 * package list, and opens a detail page when a matched app is clicked. The tab registers one
 * receiver for the service's finish broadcast and for package changes. The finish broadcast posts
 * a message to the handler, which calls reloadData. A package removal drops the item straight from
 * items. Both paths lock items while changing it, and onStop reloads once if the service finished
 * checking before any broadcast arrived.
 */
package com.pridaria.appshare.widget;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model2.AppDetail;
import com.app.model2.InstalledApp;
import com.pridaria.appshare.R;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.model.AppInfo;
import com.pridaria.appshare.service.BackService;
import com.pridaria.appshare.ui.BaseTabActivity;

import java.util.ArrayList;

/**
 * This TAB provides all local applications which can be shared.
 */
public final class LocalShareTab extends BaseWidget implements OnItemClickListener {

	public LocalShareTab(BaseTabActivity activity) {
		super(activity);

		// The first filter catches the service's finish broadcast, which the receiver turns into a
		// reload message.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pridaria.appshare.service.ACTION_CHECK_PACKAGES_FINISH");
		this.activity.registerReceiver(receiver, filter);

		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so this filter only matches them with the
		// "package" scheme added.
		filter.addDataScheme("package");
		this.activity.registerReceiver(receiver, filter);

		session = activity.app;
	}

	@Override
	public final void init() {
		setContentLayout(R.layout.local);
	}

	@Override
	protected final void bindViews() {
		titleView = (TextView) findView(R.id.local_title);
		listView = (ListView) findView(R.id.list);
		View emptyView = findView(R.id.empty);
		progressBar = (ProgressBar) findView(R.id.progress);

		// The empty view shows whenever the adapter has zero items.
		listView.setEmptyView(emptyView);
		// reloadData and PackageReceiver call notifyDataSetChanged on this adapter after they
		// change items.
		adapter = new LocalListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onPause() {
		// One call removes the receiver from both filters, since the same instance was registered
		// twice.
		activity.unregisterReceiver(receiver);
	}

	@Override
	public final void onStop() {
		// This covers a check that finished before the receiver could hear it. dataLoaded stops
		// later stops from reloading again, though broadcast-driven reloads do not set it.
		if (!dataLoaded && BackService.isChecked()) {
			reloadData();
			dataLoaded = true;
		}

		super.onStop();
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Ignores clicks without a network, and clicks past the end of the list.
		if (!session.isNetworkAvailable() || pos >= items.size())
			return;
		AppInfo info = items.get(pos);
		// A positive appId is set only by matchInstalled, so only matched apps open a detail page.
		if (info.appId > 0) {
			AppDetail detail = new AppDetail();
			detail.setAppId(info.appId);
			detail.setPkgName(info.packageInfo.packageName);
			detail.setSource(5);
			AppInteractions.openAppDetail(activity, detail);
		}
	}

	/**
	 * Returns true only if the package is in the service's cached list, and then copies that
	 * entry's app id into appId. A null list or null info gives false.
	 */
	private static boolean matchInstalled(AppInfo localInfo) {
		if (localInfo == null) {
			return false;
		}

		boolean ret = false;
		// Each item is scanned against the whole cached list, so n items and m packages cost up to
		// n*m comparisons. The first package that matches wins.
		ArrayList<InstalledApp> list = BackService.getCachedPackages();
		if (list != null) {
			for (int i = 0, count = list.size(); i < count; i++) {
				InstalledApp remote = list.get(i);
				if (localInfo.packageInfo.packageName.equals(remote.getPkgName())) {
					ret = true;
					localInfo.appId = remote.getAppId();
					break;
				}
			}
		}

		return ret;
	}

	final void reloadData() {
		if (items != null) {
			// The list is rebuilt from the icon cache each time, so items dropped earlier come
			// back if they now match.
			items.clear();
			items.addAll(session.getIconCache().getAppInfos());
		}

		// Until the service has checked, items is refilled but not filtered, the title is left as
		// it was and the adapter is not told.
		if (BackService.isChecked()) {
			// Check installed
			try {
				if (items != null) {
					// This takes the same lock as PackageReceiver's removal, so the two never
					// change items at once.
					synchronized (items) {
						int count = items.size();
						AppInfo appInfo;
						// Unmatched items are gathered first and removed in one step, so the
						// indexed loop never shrinks under itself. With items A, B, C and only B
						// cached, toRemove is A and C and items ends as [B].
						ArrayList<AppInfo> toRemove = new ArrayList<AppInfo>();
						for (int i = 0; i < count; i++) {
							appInfo = items.get(i);
							if (!matchInstalled(appInfo)) {
								toRemove.add(appInfo);
							}
						}
						items.removeAll(toRemove);
					}
				}

				if (titleView != null) {
					// The title shows how many matched apps remain, such as 1 in the example
					// above.
					titleView.setText(resources.getString(R.string.local_share_title, items.size()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// This runs even after a caught exception, so the list shows whatever state items
			// reached.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Field initializers run after super(activity) and before the constructor body, so receiver
	 * already exists when it is registered.
	 */
	private BroadcastReceiver receiver = new PackageReceiver(this);
	/**
	 * Built with no Looper argument, the handler runs reloadData on the thread that created this
	 * tab.
	 */
	Handler handler = new RefreshHandler(this);
	public AppContext session;
	TextView titleView;
	ListView listView;
	LocalListAdapter adapter;
	ProgressBar progressBar;
	public ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	boolean dataLoaded = false;
	/**
	 * The clicked view's tag must hold its AppInfo.
	 */
	public OnClickListener clickListener = new ShareClickListener(this);
}
