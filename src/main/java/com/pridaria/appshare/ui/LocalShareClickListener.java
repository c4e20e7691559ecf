package com.pridaria.appshare.ui;

import android.view.View;

import com.pridaria.appshare.model.AppInfo;

/**
 * The clicked share button carries its AppInfo as the tag set by the list adapter.
 */
final class LocalShareClickListener implements View.OnClickListener {

	final LocalActivity activity;

	LocalShareClickListener(LocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AppInfo bean = (AppInfo) view.getTag();
		activity.showShareDialog(bean);
	}

}
