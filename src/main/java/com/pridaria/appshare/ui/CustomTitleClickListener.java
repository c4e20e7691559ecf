/*
 * Shared click handler for the title bar: each of the five listed ids maps to one activity
 * callback, and a click on any other view is ignored, so a new title view needs its own case here.
 */
package com.pridaria.appshare.ui;

import android.view.View;

import com.pridaria.appshare.R;

/**
 * Routes custom title bar clicks to the activity by view id.
 */
final class CustomTitleClickListener implements View.OnClickListener {

	final CustomTitleActivity activity;

	CustomTitleClickListener(CustomTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_illustrate:
			activity.onIllustrateClick();
			break;
		case R.id.title_left_btn:
			activity.onLeftClick();
			break;
		case R.id.title_right_image:
			activity.onRightImageClick();
			break;
		case R.id.title_right_btn:
			activity.onRightClick();
			break;
		case R.id.title_search:
			activity.onSearchClick();
			break;
		}
	}	
}
