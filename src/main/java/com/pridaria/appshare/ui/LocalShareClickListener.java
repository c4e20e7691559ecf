/*
 * Delegates every click to the LocalShareTab's clickListener field, which is read at click time,
 * so the handling lives in whatever listener the tab holds then.
 */
package com.pridaria.appshare.ui;

import android.view.View;

import com.pridaria.appshare.widget.LocalShareTab;

final class LocalShareClickListener implements View.OnClickListener {

	final LocalShareTab activity;

	LocalShareClickListener(LocalShareTab activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.clickListener.onClick(view);
	}

}
