/*
 * Turns broadcasts into changes for LocalShareTab. The service's finish action sends message 1 to
 * the tab's handler, which reloads the list. A removed package is deleted from items in place and
 * the adapter is told. Package added and install actions reach this receiver but change nothing.
 */
package com.pridaria.appshare.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pridaria.appshare.model.AppInfo;

final class PackageReceiver extends BroadcastReceiver {
	PackageReceiver(LocalShareTab owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.pridaria.appshare.service.ACTION_CHECK_PACKAGES_FINISH".equals(action)) {
			owner.handler.sendEmptyMessage(1);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// For a package: URI, the scheme-specific part is the package name.
			String pkg = intent.getData().getSchemeSpecificPart();
			if (!TextUtils.isEmpty(pkg)) {
				synchronized (owner.items) {
					int count = owner.items.size();
					for (int i = 0; i < count; i++) {
						AppInfo info = owner.items.get(i);
						if (pkg.equals(info.packageInfo.packageName)) {
							// The loop breaks right after removing, so its stale count and shifted
							// indexes are never used.
							owner.items.remove(i);
							owner.adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	private final LocalShareTab owner;
}
