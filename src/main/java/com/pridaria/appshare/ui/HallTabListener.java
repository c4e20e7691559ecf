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
	public void onCategorySelected(int categoryId, int labelRes) {
		if (activity.categoryId != categoryId) {
			activity.refreshing = true;
			activity.categoryId = categoryId;
			activity.resetList(labelRes);
			activity.handler.sendEmptyMessageDelayed(2, 400);
		}
	}
}
