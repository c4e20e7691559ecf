/*
 * Backs a feed of CommentItem shares, with an optional trailing "more" row while showMore is set.
 * Each row shows the sender's nickname, avatar and medal count, the shared app's name and icon,
 * the comment text with emoticons, a relative time and a transmit button. getView binds rows
 * through a cached ShareViewHolder and tags the transmit button and both frames with the data
 * ShareClickListener reads on a tap. manager is shared with that listener for its network and
 * login checks.
 */
package com.pridaria.appshare.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.AppDetail;
import com.app.model2.CommentInfo;
import com.app.model2.CommentItem;
import com.app.model2.UserStats;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.EmoticonManager;
import com.pridaria.appshare.helper.TimeFormatUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.view.MedalView;

import java.util.ArrayList;

public final class ShareListAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows and as the context for the dialogs and screens ShareClickListener
	 * opens.
	 */
	Activity activity;
	LayoutInflater inflater;
	ArrayList shares;
	EmoticonManager emoticonManager;
	AppContext manager;
	/**
	 * While true, getCount adds one "more" row after the last share.
	 */
	boolean showMore = true;
	
	
	public void setShowMore(boolean showMore){
		this.showMore = showMore;
	}
	
	public boolean isShowMore(){
		return this.showMore;
	}
	
	public ShareListAdapter(Activity activity, ArrayList list){
		
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.shares = list;
		this.emoticonManager = EmoticonManager.getInstance(activity);
		this.manager = AppContext.getInstance(activity);
	}
	
	@Override
	public int getCount() {
		// For example, 5 shares give 6 rows with showMore and 5 without; an empty or null list
		// gives 0.
		return shares != null && shares.size() > 0 ? 
				(showMore ? shares.size() + 1 : shares.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// type 1 is the extra "more" row at the end of the list
	@Override
	public int getItemViewType(int position) {
		// With 5 shares and showMore, only position 5 is type 1.
		return  showMore && (shares != null ? (position == shares.size()) : position == getCount() -1) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		switch(getItemViewType(position)){
		case 0:
			ShareViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.share_list_item, null);
				holder = new ShareViewHolder(this);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.medal = (MedalView)convertView.findViewById(R.id.medal);
				holder.action = (TextView) convertView.findViewById(R.id.action);
				holder.action1 = (ImageView) convertView.findViewById(R.id.action1);
				holder.action2 = (ImageView) convertView.findViewById(R.id.action2);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
				holder.appComment = (TextView)convertView.findViewById(R.id.app_comment);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.transmit = convertView.findViewById(R.id.transmit);
				holder.shareUserFrame = convertView.findViewById(R.id.share_user_frame);
				holder.shareContentFrame = convertView.findViewById(R.id.share_content_frame);
				
				// The selected state is set once, when the row is created, and recycled rows keep
				// it; it lets the name scroll if the layout uses marquee ellipsizing.
				holder.appName.setSelected(true);
				holder.transmit.setOnClickListener(clickListener);
				holder.shareUserFrame.setOnClickListener(clickListener);
				holder.shareContentFrame.setOnClickListener(clickListener);
				convertView.setTag(R.layout.share_list_item, holder);
			}else{
				holder = (ShareViewHolder) convertView.getTag(R.layout.share_list_item);
			}
			
			// Entries must be non-null, because item is used below without a check.
			CommentItem item = (CommentItem) shares.get(position);
			// A recycled row first drops the previous share's user, so a share without one shows
			// none and a tap on it opens no other user's profile.
			holder.nickname.setText(null);
			holder.shareUserFrame.setTag(null);
			ImageLoader.setPlaceholder(holder.avatar, R.drawable.default_avatar);
			holder.medal.setMedalCount(0);
			CommentInfo info = item.getMessage();
			if(info != null){
				if(info.getSender() != null){
					holder.nickname.setText(info.getSender().getNickname());
					holder.shareUserFrame.setTag(info.getSender().getUserId());
					ImageLoader.loadAvatar(info.getSender().getAvatarUrl(), holder.avatar);
					UserStats stats = info.getSender().getUserInfo();
					if(stats != null){
						// A user without UserStats keeps the count of 0 set above.
						holder.medal.setMedalCount(stats.getScore());
					}
				}
				// Without a CommentInfo, the comment text and time keep what a recycled row last
				// showed.
				holder.appComment.setText(emoticonManager.replaceEmoticons(info.getLabel(), holder.appComment));
				holder.time.setText(TimeFormatUtils.formatRelativeTime(info.getTimestamp()));
			}
			AppDetail detail = item.getApp();
			if(detail != null){
				holder.appName.setText(detail.getName());
				ImageLoader.loadIcon(detail.getIconUrl(),holder.appIcon);
				// Only an item with an AppDetail tags the content frame; without one a tap does
				// nothing.
				holder.shareContentFrame.setTag(item);
			}else{
				holder.appName.setText(null);
				ImageLoader.setPlaceholder(holder.appIcon, R.drawable.default_icon);
				holder.shareContentFrame.setTag(null);
			}
			// Share action 1 shows a gray marker label; any other value clears it.
			if(item.getShareAction() == 1){
				holder.action.setText("(转)");
				holder.action.setTextColor(Color.GRAY);
			} else {
				holder.action.setText(null);
			}
			// This tag is set on every bind, so the transmit case in ShareClickListener gets a
			// CommentItem for any bound row.
			holder.transmit.setTag(item);
			
			break;
		case 1:
			// The "more" row has no holder or data; a recycled one is returned unchanged.
			if(convertView == null){
				convertView = inflater.inflate(
						R.layout.share_list_item_more, null);
			}
			break;
		default:
			convertView = null;
			break;
		}
		
		return convertView;
	}
	
	
	/**
	 * Field initializers run before the constructor body, so this listener exists, bound to this
	 * adapter, before any getView; one instance serves all rows.
	 */
	private View.OnClickListener clickListener = new ShareClickListener(this);
}
