/*
 * Upgrade notice dialog that shows an HTML message with clickable links and a single negative
 * button which cancels the dialog through CancelClickListener.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pridaria.appshare.R;

public final class CheckUpgradeDialog extends CommonDialog {

	View.OnClickListener confirmListener;
	TextView messageView;

	public CheckUpgradeDialog(Activity activity) {
		super(activity);
		confirmListener = new CancelClickListener(this);
		setContentView(R.layout.dialog_check_upgrade);
	}

	/**
	 * The message is parsed as HTML. messageView stays null until onContentReady runs, so a
	 * message set before that is dropped.
	 */
	public final void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(Html.fromHtml(message));
		}
	}

	@Override
	public final void onContentReady() {
		super.onContentReady();
		messageView = (TextView) findViewById(R.id.message);
		// Without the link movement method, links in the HTML message would render but not respond
		// to taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		setNegativeButton(R.string.know, confirmListener);
	}
}
