/*
 * Caches the avatar, text and time views of one conversation row, so ConversationAdapter can
 * rebind recycled rows without looking the views up again.
 */
package com.pridaria.appshare.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ConversationViewHolder {
	
	final ConversationAdapter adapter;

	ConversationViewHolder(ConversationAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView avatarView;
	TextView contentView;
	TextView timeView;

}
