/*
 * Caches one local-app row's icon, name, version and share button views, so LocalAppAdapter can
 * rebind recycled rows.
 */
package com.pridaria.appshare.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalAppViewHolder {
	
	final LocalAppAdapter adapter;

	LocalAppViewHolder(LocalAppAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView iconView;
	TextView nameView;
	TextView shareButton;
	TextView versionView;
	
}
