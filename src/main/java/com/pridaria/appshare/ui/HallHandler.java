package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs hall tasks on the UI thread by what: 2 left control, 4 packet, 5 to 7 bulletin steps, 8
 * float frame.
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
			activity.showLeftControl(activity.pageMode);
			break;
		case 4:
			activity.refreshPacket();
			break;
		case 5:
			activity.loadBulletin();
			break;
		case 6:
			activity.loopBulletin();
			break;
		case 7:
			activity.showBulletin();
			break;
		case 8:
			activity.loadFloatFrame();
		}
	}

}
