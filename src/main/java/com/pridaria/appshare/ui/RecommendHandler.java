/*
 * Drives the recommend screen's timed refresh. Message 1 refreshes the pokers and queues itself
 * again after 9000 ms, which forms a loop. Message 2 stops that loop by removing pending 1
 * messages. Message 3 shows dialog 1.
 */
package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

final class RecommendHandler extends Handler {

	final RecommendActivity activity;

	RecommendHandler(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.showDialog(1);
			break;
		case 1:
			activity.refreshPokers();
			this.sendEmptyMessageDelayed(1, 9000);
			break;
		case 2:
			this.removeMessages(1);
			break;
		}
	}
}
