/*
 * Shows an illustration image in a bottom dialog, using the illustrate layout.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.widget.ImageView;

import com.pridaria.appshare.R;

/**
 * 显示简介
 */
public final class IllustrateDialog extends BottomDialog {

	ImageView imageView;

	public IllustrateDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.illustrate);
	}

	public final void setImageBackground(int resId) {
		imageView.setBackgroundResource(resId);
	}

	@Override
	public final void onContentReady() {
		// The first call happens while the container is still empty and finds nothing; the call
		// after inflation sets the view.
		imageView = (ImageView) findViewById(R.id.image);
	}
}
