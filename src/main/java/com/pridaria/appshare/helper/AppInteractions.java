/*
 * Static entry points for actions on an app. Favoriting, unfavoriting and commenting each send a
 * DataRequest through a RequestTask that shows progress. The other methods open the detail screen
 * or show dialogs. The favorite and comment paths each keep a static in-progress flag, so only one
 * request of each kind runs at a time. FavoriteCallback and CommentCallback clear these flags when
 * the task reports back or is cancelled. Each of the two dialog fields holds one reusable dialog,
 * and it is rebuilt when a different activity asks for it.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;
import android.content.Intent;

import com.app.model.DataRequest;
import com.app.model.request.AppFavoriteRequest;
import com.app.model.request.CommentAppRequest;
import com.app.model2.AppDetail;
import com.app.model2.CommentItem;
import com.pridaria.appshare.dialog.MarketListDialog;
import com.pridaria.appshare.dialog.TransmitDialog;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.AppDetailActivity;

public final class AppInteractions {
	
	/**
	 * Set before a favorite task starts and cleared by FavoriteCallback. While it is true, further
	 * favorite and unfavorite calls are dropped without notice.
	 */
	static boolean favoriteInProgress = false;
	static MarketListDialog marketDialog = null;
	static TransmitDialog appInfoDialog = null;
	static boolean commentInProgress = false;
	
	
	public static void favoriteApp(Activity context,  DataRequest request,  int appId, FavoriteListener listener){
		sendFavoriteRequest(context, request, appId, listener, true);
	}
	
	private static void sendFavoriteRequest(Activity context, final DataRequest request,  int appId, FavoriteListener listener, final boolean favorite){
		// A null context drops the call before the flag is set, so the flag stays clear.
		if( !favoriteInProgress && context != null ){
			favoriteInProgress = true;
			
			TaskProgressListener callback = new FavoriteCallback(favorite, context, listener);
			
			AppFavoriteRequest query = new AppFavoriteRequest();
			query.setFavorite(favorite);
			query.setAppId(appId);
			// The caller's request object is filled from the query in place, and that same object
			// is what the task sends.
			request.copyFrom(query);
			
			RequestTask task = new RequestTask();
			task.addListener(callback);
			task.showProgress(context);
			task.execute(request);
		}
	}
	
	public static void commentApp(Activity context,  DataRequest request, int appId, final String comment , final CommentListener listener){
		if( !commentInProgress ){
			commentInProgress = true;
			TaskProgressListener callback = new CommentCallback(context, listener);
			
			CommentAppRequest query  = new CommentAppRequest();
			query.setAppId(appId);
			query.setContent(comment);
			request.copyFrom(query);
			
			RequestTask task = new RequestTask();
			task.addListener(callback);
			task.showProgress(context);
			task.execute(request);
		}
	}

	public static void openAppDetail(Activity activity, AppDetail app) {
		Intent intent = new Intent();
		intent.putExtra("app", app.toJson());
		intent.setClass(activity, AppDetailActivity.class);
		activity.startActivity(intent);
	}


	public static void showAppInfoDialog(Activity context, CommentItem item) {
		if( item != null ){
		// The cached dialog is kept while the same activity asks again; a different activity gets
		// a new dialog bound to it, which replaces the old one.
		if(appInfoDialog != null) {
		    if (context != appInfoDialog.getActivity()) {
		          appInfoDialog = new TransmitDialog(context);
		    }
		} else {
			appInfoDialog = new TransmitDialog(context);
		}
		appInfoDialog.setAppInfo(item);
		appInfoDialog.show();
		}
	}


	public static void unfavoriteApp(Activity context,  DataRequest request,  int appId, FavoriteListener listener) {
		sendFavoriteRequest(context, request, appId, listener, false);
		
	}
	
	public static void showMarketDialog(Activity context, AppDetail app) {
		if( app != null ){
		    if(marketDialog != null) {
		        if (context != marketDialog.getActivity()) {
		              marketDialog = new MarketListDialog(context);
		        }
		    } else {
		    	marketDialog = new MarketListDialog(context);
		    }
		    
		    
		    marketDialog.showApp(app);
		    marketDialog.show();
		}
	}

}
