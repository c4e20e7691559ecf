/*
 * On click, hides the popup menu first and then shows the title menu, so the popup is closed
 * before the title menu opens.
 */
package com.pridaria.appshare.ui;

import android.view.View;

final class HallRefreshListener implements View.OnClickListener {

	final HallActivity activity;

	HallRefreshListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hidePopupMenu();
		activity.showTitleMenu();
	}
}
