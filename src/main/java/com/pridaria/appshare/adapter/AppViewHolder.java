/*
 * Caches one app row's views so recycling it skips findViewById; itemView later carries the row's
 * AppDetail tag.
 */
package com.pridaria.appshare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {

	View itemView;
	ImageView icon;
	TextView name;
	TextView version;
	TextView button;
	
	final AppListAdapter adapter;
	
	AppViewHolder(AppListAdapter adapter){
		this.adapter = adapter;
	}
}
