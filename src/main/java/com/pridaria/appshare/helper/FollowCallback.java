package com.pridaria.appshare.helper;

import android.app.Activity;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.pridaria.appshare.R;
import com.pridaria.appshare.task.TaskProgressListener;

/**
 * Shows the result of a follow or unfollow request, then clears AppActions.isSyncing so
 * another request can start.
 */
final class FollowCallback implements TaskProgressListener{
	private final boolean follow;
	private final Activity activity;
	private final FollowListener listener;
	
	FollowCallback(final boolean follow,  Activity activity,  FollowListener listener){
		this.follow = follow ;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onProgress(final ResponseEnvelope result, final int code , final int flag) {
		if( result != null ){
			ApiResult status = result.getHead();
			if( status != null ){
				if( status.isResult()){
					// The follow flag picks the toast, because one callback class serves both
					// directions.
					if( follow ){
						ToastUtils.showShortToast(activity, R.string.follow_success);
					}else{
						ToastUtils.showShortToast(activity, R.string.unfollow_success);
					}
				}else {
					ApiErrorHandler.handleApiError(activity, status);
				}
				
				// The listener is told about success and about API failure, but not when the
				// result or head is null.
				if( listener != null ){
					listener.onFollowChanged(follow, status.isResult());
				}
			}else{
				ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
			}
		}else{
			ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
		}
		// The flag is cleared on every path, so a failed request never blocks later ones.
		AppActions.isSyncing = false;
	}

	@Override
	public final void onTaskCancelled() {
		// The flag is also cleared when the task is cancelled, since no reply will come.
		AppActions.isSyncing = false;
	}
}
