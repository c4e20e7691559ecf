/*
 * Calls LocalShareTab.reloadData on message 1, which PackageReceiver sends for the finish
 * broadcast, and ignores any other message code.
 */
package com.pridaria.appshare.widget;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	RefreshHandler(LocalShareTab owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.reloadData();
			break;
		default:
			break;
		}
	}

	private final LocalShareTab owner;
}
