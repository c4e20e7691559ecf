/*
 * Handles the reply to a comment request started by AppInteractions.commentApp. On success it
 * shows a toast and passes the parsed comment to the listener, or null when parsing yields
 * nothing. A failed result goes to ApiErrorHandler. A missing envelope or head shows a fixed short
 * toast instead.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;

import com.app.model.ResponseEnvelope;
import com.app.model.request.CommentResponse;
import com.app.model2.ApiResult;
import com.pridaria.appshare.R;
import com.pridaria.appshare.task.TaskProgressListener;

final class CommentCallback implements TaskProgressListener{
private final Activity activity;
private final CommentListener listener;

CommentCallback( final Activity activity,  CommentListener listener){
	this.activity = activity;
	this.listener = listener;
}

@Override
public final void onProgress(final ResponseEnvelope result, final int code , final int flag) {
	if( result != null ){
		ApiResult status = result.getHead();
		if( status != null ){
			if( status.isResult()){
				ToastUtils.showLongToast(activity, R.string.comment_app_success);
				CommentResponse response = CommentResponse.parse(result.getData());
				
				if( listener != null ){
					if( response != null ){
						listener.onCommentPosted(status.isResult(),  response.getComment());
					}else{
						listener.onCommentPosted(status.isResult(),  null);
					}
				}
			}else {
				ApiErrorHandler.handleApiError(activity, status);
			}
			
		}else{
			ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
		}
	}else{
		ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
	}
	// Cleared after every outcome, so commentApp accepts the next comment even after an error.
	AppInteractions.commentInProgress = false;
}

@Override
public final void onTaskCancelled() {
	// No reply will come after cancelling, so the flag is cleared here too.
	AppInteractions.commentInProgress = false;
}
}
