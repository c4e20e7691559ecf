/*
 * Receives the result of sending a conversation message. A success reloads the conversations,
 * clears the input box and shows a toast. An API failure is passed to ApiErrorHandler. A null
 * envelope shows the fixed network-error toast.
 */
package com.pridaria.appshare.ui;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.TaskProgressListener;

final class ConversationSendListener implements TaskProgressListener {

	final ConversationActivity activity;

	ConversationSendListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskCancelled() {
		activity.hideLoading();
	}

	@Override
	public void onProgress(ResponseEnvelope responseEnvelope, int what,
			int progress) {
		if (responseEnvelope != null) {
			ApiResult apiResult = responseEnvelope.getHead();
			if (apiResult != null) {
				if (apiResult.isResult()) {
					activity.requestConversations(false);
					activity.editText.setText(null);
					ToastUtils.showShortToast(activity, R.string.send_success);
				} else {
					ApiErrorHandler.handleApiError(activity, apiResult);
				}
			}
		} else {
			ToastUtils.showShortToast(activity, "网络异常");
		}
		// Runs on every path, including a missing result head, so the loading indicator is hidden
		// after any response.
		activity.hideLoading();
	}

}
