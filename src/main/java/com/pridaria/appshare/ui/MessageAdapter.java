/*
 * Feeds the activity's message list to a ListView as message rows, with one "more" footer row
 * after them while hasMore is set. getCount, getItemViewType and getView agree that the footer
 * sits at index messages.size(). getView inflates or reuses a row for each type and caches its
 * child views in a MessageViewHolder, stored as a tag keyed by the layout id.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

final class MessageAdapter extends BaseAdapter {

	final MessageActivity activity;
	/**
	 * Changed through setHasMore; while true, the list shows one extra footer row after the
	 * messages.
	 */
	boolean hasMore=false;
	MessageAdapter(MessageActivity activity){
		super();
		this.activity=activity;
	}
	
	public final void setHasMore(boolean flag){
		hasMore=flag;
	}
	public final boolean getHasMore(){
		return hasMore;
	}

	@Override
	public final int getCount() {
		// Null or empty messages give 0 rows even with hasMore set, so the footer never shows
		// alone; for example, 5 messages with hasMore give 6 rows, the last being the footer.
		if (activity.messages != null && activity.messages.size() > 0) {
			if (hasMore) {
				return activity.messages.size() + 1;
			} else {
				return activity.messages.size();
			}
		} else {
			// there is nothing to show.
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		int type = 0;
		if (hasMore) {
			if(activity.messages!=null){
				if (position == activity.messages.size()) {
					type = 1;// the position right after the messages is list_item_more
				}
			}else{
				if (position == this.getCount() - 1) {
					type = 1;// the last one is list_item_more
				}
			}
		}
		return type;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		switch (type) {
		// ListView recycles views separately for each view type, so a convertView arriving here
		// was built by this case and carries the holder tag.
		case 0:
			// It is a message_user_item
			MessageViewHolder holder = null;
			if (convertView != null) {
				holder = (MessageViewHolder) convertView
						.getTag(R.layout.message_user_item);
			} else {
				convertView = activity.getLayoutInflater().inflate(R.layout.message_user_item,null);
				holder = new MessageViewHolder(this);
				
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				
				convertView.setTag(R.layout.message_user_item,holder);
			}
			
			holder.avatar.setImageResource(R.drawable.default_avatar);
			holder.nickname.setText("Budadfy");
			holder.content.setText("最近好吗？");
			holder.time.setText("04-01 16:23");
			break;
		case 1: // more
			if (convertView != null) {
				convertView.getTag();
			} else {
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.list_item_more,null);
			}
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	/**
	 * Must cover the values 0 and 1 returned by getItemViewType, since ListView keeps one recycle
	 * pool per type index.
	 */
	@Override
	public final int getViewTypeCount() {
		//There are two different list view item
		return 2;
	}
}
