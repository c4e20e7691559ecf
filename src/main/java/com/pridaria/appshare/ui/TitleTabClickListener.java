/*
 * Routes title bar clicks by view id to the tab activity's callbacks; the back button finishes the
 * activity directly, and a click on any id not listed is ignored.
 */
package com.pridaria.appshare.ui;

import android.view.View;

import com.pridaria.appshare.R;

final class TitleTabClickListener implements View.OnClickListener {

	final TitleTabActivity activity;

	TitleTabClickListener(TitleTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_btn: // 右侧文字按钮
			activity.onRightClick();
			break;
		case R.id.title_right_image:
			activity.onRightImageClick();
			break;
		case R.id.title_search:
			activity.onSearchClick();
			break;
		case R.id.title_illustrate:
			activity.onIllustrateClick();
			break;
		case R.id.title_back: // 返回按钮
			activity.finish();
			break;
		}
	}

}
