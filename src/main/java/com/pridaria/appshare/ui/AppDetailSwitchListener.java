/*
 * Forwards each loaded app detail, with its isUp flag, straight to the detail activity's
 * showAppInfo, which then redraws the screen from the new data.
 */
package com.pridaria.appshare.ui;

import com.app.model2.AppDetail;
import com.pridaria.appshare.widget.DetailListener;

final class AppDetailSwitchListener implements DetailListener {

	final AppDetailActivity activity;

	AppDetailSwitchListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDetailLoaded(AppDetail detail, boolean isUp) {
		activity.showAppInfo(detail, isUp);
	}
}
