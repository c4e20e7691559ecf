/*
 * Backs the detail page's thumbnail gallery with AppDetailPage's thumbUrls, one image row per URL.
 * Every call, for a fresh or a recycled row, asks ImageLoader to load that position's URL into the
 * row's thumb view, so recycled rows are rebound to their new position.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.image.ImageLoader;

final class ThumbAdapter extends BaseAdapter {
	final AppDetailPage owner;
	
	ThumbAdapter(AppDetailPage owner) {
		this.owner = owner;
	}

	/**
	 * 返回item总数
	 */
	public final int getCount() {
		// Follows thumbUrls, which stays empty when thumbnails are withheld off wifi.
		return owner.thumbUrls != null ? owner.thumbUrls.size() : 0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		if(convertView != null) {
			view = convertView;
			
			ThumbViewHolder holder = (ThumbViewHolder) view.getTag();
			
			ImageLoader.loadPlain(owner.thumbUrls.get(position), holder.thumb);
		} else {
			ThumbViewHolder holder = new ThumbViewHolder(this);
			// New rows are inflated with the owning page's inflater.
			view = this.owner.inflater.inflate(R.layout.item_thumb, null);
			holder.frame = view.findViewById(R.id.thumb_frame);
			holder.thumb = (ImageView) view.findViewById(R.id.thumb);
			
			ImageLoader.loadPlain(owner.thumbUrls.get(position), holder.thumb);
			
			// The holder is tagged so later recycled calls can reach the thumb view.
			view.setTag(holder);
		}
		
		return view;
	}
}
