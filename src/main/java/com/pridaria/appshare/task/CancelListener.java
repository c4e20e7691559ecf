/*
 * Cancels the given RequestTask, interrupting its thread if running, when its progress dialog is
 * cancelled.
 */
package com.pridaria.appshare.task;

import android.content.DialogInterface;

final class CancelListener  implements DialogInterface.OnCancelListener {

	final RequestTask task;
	
	 CancelListener(RequestTask task)
	{
	  this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel(true);
	}

}
