/*
 * Caches the four child views of one message row so getView can refill a recycled row without
 * looking them up again.
 */
package com.pridaria.appshare.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder{
	final MessageAdapter adapter;
	
	MessageViewHolder(MessageAdapter adapter){
		super();
		this.adapter=adapter;
	}
	
	ImageView avatar;
	TextView nickname;
	TextView content;
	TextView time;
}
