package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs hall tasks on the UI thread by what: 2 newest shares, 4 refresh, 5 to 7 bulletin steps, 8
 * category menu.
 */
final class HallHandler extends Handler {

	final HallActivity activity;

	HallHandler(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.loadNewest(activity.pageMode);
			break;
		case 4:
			activity.refreshList();
			break;
		case 5:
			activity.loadBulletin();
			break;
		case 6:
			activity.hideBulletin();
			break;
		case 7:
			activity.showBulletin();
			break;
		case 8:
			activity.createCategoryMenu();
		}
	}

}
