package com.pridaria.appshare.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.UserStats;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.image.ImageLoader;

import java.util.ArrayList;

/**
 * Gallery of ranked users with no "more" row; the count is exactly the list size, or 0 for null.
 */
public final class TopUserGalleryAdapter extends BaseAdapter{

	private ArrayList users;
	private LayoutInflater inflater;
	Resources resources;
	
	public TopUserGalleryAdapter(Activity activity, ArrayList users){
		this.users = users;
		this.inflater = activity.getLayoutInflater();
		this.resources = activity.getResources();
	}
	
	
	/**
	 * Replaces the list reference only; the caller must notify the adapter for the gallery to
	 * refresh.
	 */
	public void setUsers(ArrayList users){
		this.users = users;
	}
	
	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// the layout id doubles as a marker that the view was built here
		if(convertView == null || 
				convertView.getId() != R.layout.top_user_gallery_item
				){
			convertView = inflater.inflate(R.layout.top_user_gallery_item, null);
			convertView.setId(R.layout.top_user_gallery_item);
			TopUserViewHolder holder = new TopUserViewHolder(this);
			holder.ranking = (TextView)convertView.findViewById(R.id.ranking);
			holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.score = (TextView)convertView.findViewById(R.id.score);
			convertView.setTag(R.layout.top_user_gallery_item, holder);
		}
		
		// The holder is stored under the layout id as tag key, so the plain tag stays free for the
		// user set below.
		TopUserViewHolder holder = (TopUserViewHolder) convertView.getTag(R.layout.top_user_gallery_item);
		// Unlike the other adapters, a null entry here is not skipped.
		UserInfo user = (UserInfo)users.get(position);
		ImageLoader.loadImage(user.getAvatarUrl(), holder.avatar);
		holder.nickname.setText(user.getNickname());
		holder.nickname.setSelected(true);
		
		UserStats stats = user.getUserInfo();
		if(stats != null){
			holder.ranking.setText(String.valueOf(stats.getRanking()));
			holder.score.setText(resources.getString(R.string.score_count, stats.getScore()));
			holder.score.setSelected(true);
			// Ranks 1 to 3 get their own background; every other rank, or a missing UserStats, gets
			// top_other.
			if(stats.getRanking() == 1){
				holder.ranking.setBackgroundResource(R.drawable.top_first);
			}else if(stats.getRanking() == 2){
				holder.ranking.setBackgroundResource(R.drawable.top_second);
			}else if(stats.getRanking() == 3){
				holder.ranking.setBackgroundResource(R.drawable.top_third);
			}else{
				holder.ranking.setBackgroundResource(R.drawable.top_other);
			}
		}else{
			// Without UserStats the ranking and score text keep whatever a recycled view last
			// showed.
			holder.ranking.setBackgroundResource(R.drawable.top_other);
		}
		convertView.setTag(user);
		return convertView;
	}

}
