/*
 * Routes clicks on the shared positive and negative buttons to the listeners stored on the owning
 * CommonDialog, passing the matching button as the view. It never dismisses the dialog; that is
 * left to those listeners.
 */
package com.pridaria.appshare.dialog;

import android.view.View;

import com.pridaria.appshare.R;

final class CommonDialogClickListener implements
		android.view.View.OnClickListener {
	final CommonDialog owner;

	CommonDialogClickListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.negative:
			if (owner.negativeListener != null) {
				owner.negativeListener.onClick(owner.negativeButton);
			}
			
			break;

		case R.id.positive:
			if (owner.positiveListener != null) {
				owner.positiveListener.onClick(owner.positiveButton);
			}
			
			break;

		default:
			break;
		}
	}
}
