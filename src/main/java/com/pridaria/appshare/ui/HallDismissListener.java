/*
 * When the hall's popup window is dismissed, resets the title background to the down drawable,
 * whatever closed the popup.
 */
package com.pridaria.appshare.ui;

import android.widget.PopupWindow;

import com.pridaria.appshare.R;

final class HallDismissListener implements PopupWindow.OnDismissListener {

	final HallActivity activity;

	HallDismissListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setTitleBackground(R.drawable.hall_tilte_text_down_bg);
	}
}
