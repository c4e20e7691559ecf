package com.pridaria.appshare.ui;

import android.content.DialogInterface;

/**
 * Cancelling the dialog scrolls the list back into a refresh.
 */
final class TopCancelListener implements DialogInterface.OnCancelListener {

	final TopActivity activity;

	TopCancelListener(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.scrollRefreshListView();
	}
}
