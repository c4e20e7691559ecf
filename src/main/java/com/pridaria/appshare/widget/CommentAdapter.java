/*
 * Adapts CommentPage's shared comments list for its ListView and adds a trailing load-more row
 * when the page says more exist. Row type 0 is a comment bound through a CommentViewHolder, stored
 * in a tag keyed by the layout id; type 1 is the more row. Each nickname view carries its sender
 * as a tag so CommentPage's click handler can read it.
 */
package com.pridaria.appshare.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.TimeFormatUtils;

final class CommentAdapter extends BaseAdapter {
	final CommentPage page;
	
	private LayoutInflater inflater;
	/**
	 * Set from the server's has-more flag after each page; it adds one extra row at the end.
	 */
	boolean moreEnabled = false;
	 
	 public CommentAdapter(CommentPage page) {
		 this.page = page;
		 
		 inflater = this.page.activity.getLayoutInflater();
	}
	 
	public final void setMoreEnabled(boolean enabled) {
		moreEnabled = enabled;
	}

	/**
	 * The comment count plus one when more is enabled, so 20 comments with more give 21. A null or
	 * empty list gives 0 even with more enabled, so a lone more row never shows.
	 */
	public final int getCount() {
		int count = 0;
		
		if(page.comments != null) {
			if(page.comments.size() > 0) {
				count = moreEnabled ? page.comments.size() + 1 : page.comments.size();
			}
		}
		
		return count;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final int getViewTypeCount() {
		return 2;
	}
	
	public final int getItemViewType(int position) {
		// Only the position just past the last comment is the more row, and only while more is
		// enabled.
		return moreEnabled && page.comments != null && position == page.comments.size() ? 1 : 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		switch(getItemViewType(position)) {
		case 0: {
			CommentViewHolder holder = null;
			
			if(convertView != null) {
				view = convertView;
				// The holder is stored in a tag keyed by the layout id, which leaves the row's
				// plain tag unused.
				holder = (CommentViewHolder) view.getTag(R.layout.app_comment_item);
			} else {
				view = this.inflater.inflate(R.layout.app_comment_item, null);
				holder = new CommentViewHolder(this);
				holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				holder.contentView = (TextView) view.findViewById(R.id.content);
				// The page handles nickname clicks and reads the sender stored in the view's plain
				// tag.
				holder.nicknameView.setOnClickListener(this.page);
				
				view.setTag(R.layout.app_comment_item, holder);
			}
			
			com.app.model2.CommentInfo comment = page.comments.get(position);
			
			// When there is no user, a recycled row drops the previous nickname and tag.
			if(comment.getSender() != null) {
				holder.nicknameView.setText(comment.getSender().getNickname());
				holder.nicknameView.setTag(comment.getSender());
			} else {
				holder.nicknameView.setText(null);
				holder.nicknameView.setTag(null);
			}
			// The label passes through the page's shared emoticon manager before it is displayed.
			holder.contentView.setText(page.emoticonManager.replaceEmoticons(comment.getLabel(), holder.contentView));
			holder.timeView.setText(TimeFormatUtils.formatRelativeTime(comment.getTimestamp()));
			
			break;
		}
			
		case 1: {
			// The more row holds no per-item data, so a recycled view is reused unchanged.
			if(convertView != null) {
				view = convertView;
			} else {
				view = this.inflater.inflate(R.layout.list_item_more, null);
			}
			
			break;
		}
		}
		
		return view;
	}
}
