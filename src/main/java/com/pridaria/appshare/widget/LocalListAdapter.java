/*
 * Adapts the owner tab's items list of AppInfo to rows showing icon, label, version and a share
 * button. Rows are recycled through a holder stored under the layout id tag, and on each bind the
 * share button's tag is set to that row's AppInfo so the owner's one click listener can tell which
 * app was tapped.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.model.AppInfo;

final class LocalListAdapter extends BaseAdapter {
	
	final LocalShareTab owner;
	
	LocalListAdapter(LocalShareTab owner) {
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return owner.items != null ? owner.items.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return owner.items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LocalListViewHolder holder;
		if (convertView != null) {
			// A recycled view always carries a holder, since the tag is set at inflation below.
			holder = (LocalListViewHolder) convertView.getTag(R.layout.local_list_item);
		} else {
			convertView = owner.inflater.inflate(R.layout.local_list_item, null);
			holder = new LocalListViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.version = (TextView) convertView.findViewById(R.id.app_version);
			holder.shareButton = (TextView) convertView.findViewById(R.id.btn_share);
			// The listener is attached once per inflated row; only the tag changes per bind.
			holder.shareButton.setOnClickListener(owner.clickListener);
			convertView.setTag(R.layout.local_list_item, holder);
		}
		AppInfo info = (AppInfo) getItem(position);
		// assign the icon
		holder.icon.setImageDrawable(owner.session.getIconCache().getIcon(info.packageInfo.packageName));
		holder.name.setText(info.label);
		// The version name is formatted into the local_app_version string.
		holder.version.setText(owner.resources.getString(R.string.local_app_version, info.packageInfo.versionName));
		holder.shareButton.setTag(info);
		return convertView;
	}

}
