/*
 * Starts ShareAppActivity for the AppInfo held in the clicked view's tag and passes its package
 * name under "pkg_name". A failed login check stops it first.
 */
package com.pridaria.appshare.widget;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pridaria.appshare.model.AppInfo;
import com.pridaria.appshare.ui.ShareAppActivity;

final class ShareClickListener implements OnClickListener {
	ShareClickListener(LocalShareTab owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		if (!owner.session.checkLogin(owner.activity)) {
			return;
		}
		// A view with no tag does nothing.
		AppInfo info = (AppInfo) v.getTag();
		if (info != null) {
			Intent intent = new Intent();
			intent.setClass(owner.activity, ShareAppActivity.class);
			intent.putExtra("pkg_name", info.packageInfo.packageName);
			owner.activity.startActivity(intent);
		}
	}

	private final LocalShareTab owner;
}
