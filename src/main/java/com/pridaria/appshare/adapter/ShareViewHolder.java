/*
 * Caches one share row's views so a recycled row skips findViewById; the transmit button and both
 * frames carry the tags ShareClickListener reads.
 */
package com.pridaria.appshare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.view.MedalView;

final class ShareViewHolder {

	TextView nickname;
	ImageView avatar;
	MedalView medal;
	TextView action;
	ImageView action1;
	ImageView action2;
	TextView appName;
	ImageView appIcon;
	TextView appComment;
	TextView time;
	View transmit;
	View shareUserFrame;
	View shareContentFrame;
	final ShareListAdapter adapter;
	
	ShareViewHolder(ShareListAdapter adapter){
		this.adapter = adapter;
	}
}
