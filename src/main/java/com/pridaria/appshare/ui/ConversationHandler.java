/*
 * Handler tied to the conversation screen; its switch on msg.what has no cases, so any message is
 * taken with no effect.
 */
package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

final class ConversationHandler extends Handler {

	final ConversationActivity activity;

	ConversationHandler(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}

}
