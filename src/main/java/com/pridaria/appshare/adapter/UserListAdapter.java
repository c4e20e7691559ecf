/*
 * Backs a list of UserInfo rows, each with an avatar, a sex icon, a nickname and a follow button,
 * followed by an optional "more" row while hasMore is set. getCount and getItemViewType place that
 * extra row, and getView binds user rows through a cached UserViewHolder, optionally marking the
 * keyword in nicknames.
 */
package com.pridaria.appshare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.image.ImageLoader;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter{

	Activity activity;
	LayoutInflater inflater;
	ArrayList users;
	boolean hasMore = true;
	/**
	 * Set by enableHighlight; no method here clears it.
	 */
	boolean highlight = false;
	String keyword;
	
	public void enableHighlight(){
		this.highlight = true;
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	public void setHasMore(boolean hasMore){
		this.hasMore = hasMore;
	}
	
	public boolean isHasMore(){
		return this.hasMore;
	}
	
	
	public UserListAdapter(Activity activity, ArrayList list){
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.users = list;
	}
	@Override
	public int getCount() {
		// 3 users give 4 rows with hasMore and 3 without; an empty or null list gives 0 even with
		// hasMore.
		return users != null && users.size() > 0 ? 
				(hasMore ? users.size() + 1 : users.size()) : 0;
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

	// type 1 is the extra "more" row after the last user
	@Override
	public int getItemViewType(int position) {
		// With 3 users and hasMore, position 3 is the "more" row.
		return users != null && hasMore && position == users.size() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch(getItemViewType(position)){
		case 0:
			UserViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.user_list_item, null);
				holder = new UserViewHolder(this);
				holder.itemView = convertView;
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.sex = (ImageView) convertView.findViewById(R.id.sex);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.button = (TextView) convertView.findViewById(R.id.btn);
				// The holder sits under the layout id as tag key, so itemView's plain tag can hold
				// the UserInfo.
				convertView.setTag(R.layout.user_list_item, holder);
			}else{
				holder = (UserViewHolder) convertView.getTag(R.layout.user_list_item);
			}
			UserInfo user = (UserInfo)users.get(position);
			if(user != null){
				if(highlight){
					holder.nickname.setText(StringUtils.highlightKeywords(activity, user.getNickname(), keyword));
				}else{
					holder.nickname.setText(user.getNickname());	
				}
				// On every bind, the button text is reset to cancel for a followed user and to add
				// for any other user.
				if(user.isFollow()){
					holder.button.setText(R.string.cancel_follow);
				}else{
					holder.button.setText(R.string.add_follow);
				}
				// Any sex value other than SEX_MALE shows the female icon.
				if(user.getSex() == UserInfo.SEX_MALE){
					holder.sex.setImageResource(R.drawable.ic_small_male);
				}else{
					holder.sex.setImageResource(R.drawable.ic_small_female);
				}
				ImageLoader.loadAvatar(user.getAvatarUrl(), holder.avatar);
				holder.itemView.setTag(user);
			}
			break;
		case 1:
			// A recycled view is reused only when its id equals the list_item_more layout id; any
			// other view is replaced by a fresh inflate.
			if(convertView == null || convertView.getId() != R.layout.list_item_more){
				convertView = inflater.inflate(R.layout.list_item_more, null);
			}else{
				convertView.getTag();
			}
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}
	
	
}
