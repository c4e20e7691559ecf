/*
 * Keeps one local list row's child views so they are looked up once per inflated row instead of on
 * every bind.
 */
package com.pridaria.appshare.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalListViewHolder {

	final LocalListAdapter adapter;
	
	LocalListViewHolder(LocalListAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView icon;
	
	TextView name;
	
	TextView version;
	
	TextView shareButton;
	
}
