package com.pridaria.appshare.ui;

import com.pridaria.appshare.widget.SelectListener;

final class HallCategoryListener implements SelectListener {

	final HallActivity activity;

	HallCategoryListener(HallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Selecting the current mode again is ignored; otherwise the title and the list follow the
	 * new mode.
	 */
	@Override
	public void onSelected(int position, String text) {
		if (position != activity.pageMode) {
			activity.pageMode = position;
			activity.refreshing = true;
			activity.currentCategory = text;
			activity.setTitle(text);
			activity.loadNewest(position);
		}
	}
}
