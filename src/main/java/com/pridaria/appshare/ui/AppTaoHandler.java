/*
 * Handles messages for the tao screen on its looper; message 1 resets the activity's back-press
 * counter to zero, and every message then goes on to the base Handler.
 */
package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

final class AppTaoHandler extends Handler {

	final AppTaoActivity activity;

	AppTaoHandler(AppTaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.backPressCount = 0;
			break;
		}
		super.handleMessage(msg);
	}
}
