/*
 * Centered dialog showing a ProgressView and a message view; the progress icon can be swapped
 * through setProgressIcon once the content has been set up.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.view.ProgressView;

public final class ProgressDialog extends BaseDialog {

	ProgressView progressView;
	TextView messageView;

	public ProgressDialog(Activity activity) {
		super(activity, R.style.Dialog, Gravity.CENTER);
		setContentView(R.layout.dialog_progress);
	}

	public final void setProgressIcon(int resId) {
		// A resource id of zero or below leaves the current icon in place. progressView is null
		// until onContentReady has run.
		if (resId > 0) {
			Resources resources = getContext().getResources();
			Drawable icon = resources.getDrawable(resId);
			progressView.setDrawable(icon);
		}
	}

	@Override
	public final void onContentReady() {
		progressView = (ProgressView) findViewById(R.id.progress);
		messageView = (TextView) findViewById(R.id.message);
	}
}
