/*
 * Handles messages on the looper of its creating thread: code 1 makes the activity show dialog 1,
 * and other codes are ignored.
 */
package com.pridaria.appshare.ui;

import android.os.Handler;
import android.os.Message;

final class NewRecommendHandler extends Handler{

	final NewRecommendActivity activity;
	
	NewRecommendHandler(NewRecommendActivity activity){
		super();
		this.activity=activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			activity.showDialog(1);
			break;
		}
		
	}
}
