/*
 * Runs one DataRequest in the background and delivers the parsed ResponseEnvelope, with the
 * request's code and status, to the registered listeners. showProgress or showProgressWithIcon
 * must be called before execute for onPreExecute to show the dialog; cancelling that dialog
 * cancels the task, so listeners get onTaskCancelled instead of a result.
 */
package com.pridaria.appshare.task;

import android.app.Activity;
import android.app.Dialog;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.ProgressDialog;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.net.HttpRequests;

/**
 * real request task！
 */

public final class RequestTask extends ListenableTask {
	
	Dialog dialog;
	
	/**
	 * Copied from the request in doInBackground and read in onPostExecute, so listeners can tell
	 * which request answered.
	 */
	int flag = 0;
	int code = 0;

	private Dialog createDialog(Activity activity,int iconRes) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressIcon(iconRes);
		progressDialog.setOnCancelListener(new CancelListener(this));
		return progressDialog;
	}

	/**
	 * Empty input or a parse exception gives null, so a failed request reaches listeners as a null
	 * envelope.
	 */
	private static ResponseEnvelope parseResponse(String response) {
		ResponseEnvelope envelop = null;
		if (!StringUtils.isEmpty(response)) {
			try {
				envelop = ResponseEnvelope.parse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return envelop;
	}
	
	public final void showProgress(Activity activity) {
		dialog = createDialog(activity, 0);
	}

	public final void showProgressWithIcon(Activity activity) {
			dialog = createDialog(activity, R.drawable.progress);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		String dataString = null;
		DataRequest request = (DataRequest) params[0];
		if (request != null) {
			code = request.getCode();
			flag = request.getStatus();
			// Code 607 uses the multipart avatar upload; every other code uses the form POST.
			switch (code) {
			case 607:
				dataString = HttpRequests.uploadAvatar(request);
				break;
			default:
                dataString = HttpRequests.postRequest(request);
				break;
			}
		}

		return parseResponse(dataString);
	}

	@Override
	protected final void onCancelled() {
		super.notifyCancelled();
	}

	@Override
	protected final void onPostExecute(Object response) {
		super.notifyProgress((ResponseEnvelope) response, code, flag);
		if (dialog != null && dialog.isShowing() == true) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected final void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
		super.onPreExecute();

	}
}
