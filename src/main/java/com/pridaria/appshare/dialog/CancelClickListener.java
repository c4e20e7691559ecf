/*
 * Cancels the CheckUpgradeDialog it was built for when the clicked view is the negative button;
 * clicks on any other id are ignored.
 */
package com.pridaria.appshare.dialog;

import android.view.View;

import com.pridaria.appshare.R;

final class CancelClickListener implements View.OnClickListener {

	final CheckUpgradeDialog dialog;

	CancelClickListener(CheckUpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.negative:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
}
