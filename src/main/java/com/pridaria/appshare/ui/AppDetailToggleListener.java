/*
 * Applies the result of a favorite toggle to the detail activity: only a successful change updates
 * the stored favorited flag and the icon, and a failure leaves both as they were.
 */
package com.pridaria.appshare.ui;

import com.pridaria.appshare.helper.FavoriteListener;

final class AppDetailToggleListener implements FavoriteListener {

	final AppDetailActivity activity;

	AppDetailToggleListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFavoriteChanged(boolean favor, boolean success) {
		if (success) {
			activity.favorited = favor;
			activity.setFavoriteIcon(favor);
		}
	}

}
