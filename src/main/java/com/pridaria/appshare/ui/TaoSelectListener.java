/*
 * Reacts to a category pick on the tao screen: choosing the current category again does nothing,
 * and a new category runs saveCategory, restoreCategory and requestDefaultApps in that order.
 */
package com.pridaria.appshare.ui;

import com.pridaria.appshare.widget.CategorySelectListener;

final class TaoSelectListener implements CategorySelectListener {

	final TaoActivity activity;

	TaoSelectListener(TaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCategorySelected(int category, int labelRes) {
		if (activity.category != category) {
			TaoActivity.saveCategory(activity, category);
			TaoActivity.restoreCategory(activity);
			TaoActivity.requestDefaultApps(activity);
		}
	}

}
