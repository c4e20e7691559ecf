/*
 * Caches the avatar and nickname views of one user item in SearchUserCloud.
 */
package com.pridaria.appshare.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class UserItemHolder {
	final SearchUserCloud owner;
	ImageView avatarView;
	TextView nicknameView;
	
	UserItemHolder(final SearchUserCloud owner) {
		this.owner = owner;
	}
}
