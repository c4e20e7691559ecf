/*
 * Caches one user row's views so recycling skips findViewById; itemView later carries the row's
 * UserInfo tag.
 */
package com.pridaria.appshare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UserViewHolder {

	View itemView;
	ImageView avatar;
	ImageView sex;
	TextView nickname;
	TextView button;
	final UserListAdapter adapter;
	UserViewHolder(UserListAdapter adapter){
		this.adapter = adapter;
	}
}
