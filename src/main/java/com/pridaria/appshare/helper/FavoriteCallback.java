/*
 * Handles the reply to a favorite or unfavorite request from AppInteractions. On success it shows
 * a toast chosen by the favorite flag, and on failure it calls ApiErrorHandler. Whenever a head is
 * present, the listener learns the flag and whether the server accepted the change. A missing
 * envelope or head shows a fixed short toast and skips the listener.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.pridaria.appshare.R;
import com.pridaria.appshare.task.TaskProgressListener;

final class FavoriteCallback implements TaskProgressListener{
private final boolean favorite;
private final Activity activity;
private final FavoriteListener listener;

FavoriteCallback(final boolean favorite,  Activity activity,  FavoriteListener listener){
	this.favorite = favorite ;
	this.activity = activity;
	this.listener = listener;
}

@Override
public final void onProgress(final ResponseEnvelope result, final int code , final int flag) {
	if( result != null ){
		ApiResult status = result.getHead();
		if( status != null ){
			if( status.isResult()){
				if( favorite ){
					ToastUtils.showShortToast(activity, R.string.favorite_success);
				}else{
					ToastUtils.showShortToast(activity, R.string.unfavorite_success);
				}
			}else {
				ApiErrorHandler.handleApiError(activity, status);
			}
			
			if( listener != null ){
				listener.onFavoriteChanged(favorite, status.isResult());
			}
		}else{
			ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
		}
	}else{
		ToastUtils.showShortToast(activity, "\u7f51\u7edc\u5f02\u5e38");
	}
	// Cleared after every reply so the next favorite request can start.
	AppInteractions.favoriteInProgress = false;
}

@Override
public final void onTaskCancelled() {
	// The flag is also cleared when the task is cancelled, since no reply will come.
	AppInteractions.favoriteInProgress = false;
}
}
