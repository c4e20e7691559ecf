/*
 * Backs a list of AppDetail rows, each with an icon, a name, a version and size line and an
 * install button, followed by an optional "more" row while hasMore is set. getCount and
 * getItemViewType together decide where that extra row sits, and getView binds app rows through a
 * cached AppViewHolder. Clicks on the install button reach AppButtonListener, which reads the
 * AppDetail tagged on the button.
 */
package com.pridaria.appshare.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.AppDetail;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.image.ImageLoader;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter{

	Activity activity;
	LayoutInflater inflater;
	Resources resources;
	ArrayList apps; 
	/**
	 * Once enableHighlight is called, names are marked up with keyword; this class never turns it
	 * back off.
	 */
	boolean highlight = false;
	String keyword;
	boolean hasMore = true;
	
	public void enableHighlight(){
		this.highlight = true;;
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
	
	public AppListAdapter(Activity activity, ArrayList list){
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.resources = activity.getResources();
		this.apps = list;
	}

	public int getCount() {
		// An empty or null list gives 0 rows even with hasMore; 10 apps give 11 rows with hasMore
		// and 10 without.
		return apps != null && apps.size() > 0 ? 
				(hasMore ? apps.size() + 1 : apps.size()) : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	// type 1 is the extra "more" row after the last app
	public int getItemViewType(int position) {
		// With 10 apps and hasMore, position 10 is the "more" row and positions 0 to 9 are apps.
		return apps != null && hasMore && position == apps.size() ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		switch(getItemViewType(position)){
		case 0:
			AppViewHolder holder = null;
			if(convertView == null){
				convertView =  inflater.inflate(R.layout.app_list_item, null);
				holder = new AppViewHolder(this);
				holder.itemView = convertView;
				holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.name = (TextView) convertView.findViewById(R.id.app_name);
				holder.version = (TextView) convertView.findViewById(R.id.app_version);
				holder.button = (TextView) convertView.findViewById(R.id.btn);
				holder.button.setText(R.string.install);
				holder.button.setOnClickListener(clickListener);
				// Keying the holder by the layout id leaves the plain tag free to carry the
				// AppDetail.
				convertView.setTag(R.layout.app_list_item, holder);
			}else{
				holder = (AppViewHolder) convertView.getTag(R.layout.app_list_item);
			}
			// This runs only for positions below apps.size(), so get never sees the "more" row's
			// index.
			AppDetail detail = (AppDetail) apps.get(position);
			if(detail != null){
				ImageLoader.loadIcon(detail.getIconUrl(),holder.icon);
				if(highlight){
					holder.name.setText(StringUtils.highlightKeywords(activity, detail.getName(), keyword));
				}else{
					holder.name.setText(detail.getName());	
				}
				holder.version.setText(resources.getString(R.string.version_and_size, detail.getVersion(),detail.getSize()));
				// AppButtonListener reads this tag to know which app's market dialog to show.
				holder.button.setTag(detail);
				holder.itemView.setTag(detail);
			}
			break;
		case 1:
			if(convertView == null){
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
	
	View.OnClickListener clickListener = new AppButtonListener(this);
	
}
