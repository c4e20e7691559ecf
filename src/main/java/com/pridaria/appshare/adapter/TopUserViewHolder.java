/*
 * Caches the ranking, avatar, nickname and score views of one top-user gallery item.
 */
package com.pridaria.appshare.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TopUserViewHolder {

	TextView ranking;
	ImageView avatar;
	TextView nickname;
	TextView score;
	final TopUserGalleryAdapter adapter;
	
	TopUserViewHolder(TopUserGalleryAdapter adapter){
		this.adapter = adapter;
	}
}
