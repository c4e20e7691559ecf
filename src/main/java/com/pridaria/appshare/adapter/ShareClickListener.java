/*
 * Routes taps on a share row. The transmit button opens the app info dialog after a login check,
 * the user frame opens the sender's profile, and the content frame opens the app's detail page
 * with the originating share recorded.
 */
package com.pridaria.appshare.adapter;

import android.view.View;

import com.app.model2.AppDetail;
import com.app.model2.CommentItem;
import com.app.sharelink.ShareReference;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.Navigator;

final class ShareClickListener implements View.OnClickListener{

	final ShareListAdapter adapter;
	ShareClickListener(ShareListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		
		// Clicks are dropped without a network; isNetworkAvailable shows the toast.
		if(!adapter.manager.isNetworkAvailable()){
			return;
		}
		Object tag = view.getTag();
		// ShareListAdapter clears the user and content frame tags when a share lacks a sender or
		// an app, so those taps end here.
		if(tag == null){
			return;
		}
		switch(view.getId()){
		case R.id.transmit:
			if(!adapter.manager.checkLogin(adapter.activity)){
				return;
			}
			AppInteractions.showAppInfoDialog(adapter.activity, (CommentItem)tag);
			
			break;
		case R.id.share_user_frame:
			// The tag is the sender's user id as set by ShareListAdapter.
			int userId = (Integer)tag;
			Navigator.openProfile(adapter.activity, userId);
			break;
		case R.id.share_content_frame:
			CommentItem item = (CommentItem) tag;
			if(item != null){
				AppDetail app = item.getApp();
				if(app != null){
					// record which share the app was opened from
					ShareReference reference = new ShareReference();
					reference.setBaseShareId(item.getBaseShareId());
					reference.setShareId(item.getShareId());
					app.setSourceData(reference.toJson());
					app.setSource(1);
					AppInteractions.openAppDetail(adapter.activity, app);
				}
			}
			break;
		}
	}

	
	
}
