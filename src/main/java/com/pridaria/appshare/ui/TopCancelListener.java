package com.pridaria.appshare.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears the loading state, so the next request starts clean.
 */
final class TopCancelListener implements DialogInterface.OnCancelListener {

	final TopActivity activity;

	TopCancelListener(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.resetState();
	}
}
