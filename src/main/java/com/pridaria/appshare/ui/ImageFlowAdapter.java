/*
 * Feeds screenshot thumbnails to an image flow from one of two sources, picked by the activity's
 * type. Type 2 reads local drawable ids from resIds. Any other type loads URLs from urls through
 * ImageLoader. Rows are recycled through an ImageFlowViewHolder kept in each view's tag.
 */
package com.pridaria.appshare.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.image.ImageLoader;

final class ImageFlowAdapter extends BaseAdapter {

	final ImageFlowActivity activity;

	LayoutInflater inflater;

	public ImageFlowAdapter(ImageFlowActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null source gives a count of zero, so the view shows nothing instead of failing.
		if (activity.type == 2) {
			if (activity.resIds != null) {
				return activity.resIds.length;
			}
		} else {
			if (activity.urls != null) {
				return activity.urls.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, because getView reads the data from the activity by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageFlowViewHolder holder;
		if (convertView != null) {
			holder = (ImageFlowViewHolder) convertView.getTag();
		} else {
			holder = new ImageFlowViewHolder(this);
			convertView = inflater.inflate(R.layout.item_shot_screen, null);
			holder.frameView = convertView.findViewById(R.id.thumb_frame);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb);
			// Only type 1 gets the framed thumbnail background, and it is set once when the row is
			// inflated, not on each bind.
			if (activity.type == 1) {
				holder.frameView
						.setBackgroundResource(R.drawable.app_thumb_bg);
			}
			convertView.setTag(holder);
		}

		if (activity.type == 2) {
			// The index is checked against the source; when it is out of range, the row keeps
			// whatever image the recycled view already had.
			if (activity.resIds != null && activity.resIds.length > position) {
				holder.thumbView.setImageResource(activity.resIds[position]);
			}
		} else {
			if (activity.urls != null && activity.urls.size() > position) {
				String url = activity.urls.get(position);
				ImageLoader.loadPlain(url, holder.thumbView);
			}
		}
		return convertView;
	}
}
