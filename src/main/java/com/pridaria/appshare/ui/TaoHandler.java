/*
 * Handles tao screen messages on its looper; only MSG_ILLUSTRATE does anything, and it opens the
 * APPTAO illustrate dialog through showDialog.
 */
package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

final class TaoHandler extends Handler {

	final TaoActivity activity;

	TaoHandler(TaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TaoActivity.MSG_ILLUSTRATE:
			activity.showDialog(TaoActivity.DIALOG_ILLUSTRATE_APPTAO);
			break;
		}
	}

}
