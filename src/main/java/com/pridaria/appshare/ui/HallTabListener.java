package com.pridaria.appshare.ui;

import com.pridaria.appshare.widget.CategorySelectListener;

final class HallTabListener implements CategorySelectListener {

	final HallActivity activity;

	HallTabListener(HallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only a change of tab resets the list; it is reloaded 400 ms later through what
	 * 2.
	 */
	@Override
	public void onCategorySelected(int position, int page) {
		if (activity.offset != position) {
			activity.refreshing = true;
			activity.offset = position;
			activity.resetList(page);
			activity.handler.sendEmptyMessageDelayed(2, 400);
		}
	}
}
