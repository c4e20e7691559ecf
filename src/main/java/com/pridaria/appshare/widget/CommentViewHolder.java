/*
 * Caches the three text views of one comment row so CommentAdapter can rebind recycled rows
 * without new lookups.
 */
package com.pridaria.appshare.widget;

import android.widget.TextView;

/**
 * Holds View for Comment Item.
 * 
 */
final class CommentViewHolder {
	final CommentAdapter adapter;
	
	TextView nicknameView;
	TextView timeView;
	TextView contentView;
	
	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
