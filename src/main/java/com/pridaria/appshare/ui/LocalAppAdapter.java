/*
 * Adapts the LocalShareTab's list of installed apps to a list view, where each row shows the app's
 * icon, label and version name plus a share button. The tab supplies the inflater, the icon
 * session, the resources and the click listener. Each share button's tag holds its AppInfo, so
 * that listener can tell which app was tapped.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.model.AppInfo;
import com.pridaria.appshare.widget.LocalShareTab;

/**
 * Lists locally installed apps from the tab's items; a null list is not handled.
 */
final class LocalAppAdapter extends BaseAdapter {

	final LocalShareTab activity;

	LocalAppAdapter(LocalShareTab activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalAppViewHolder holder = null;
		if (convertView != null) {
			// The holder is stored under the layout id as a key rather than in the plain tag, so
			// it must be read back with that same key.
			holder = (LocalAppViewHolder) convertView
					.getTag(R.layout.local_list_item);
		} else {
			convertView = activity.inflater.inflate(
					R.layout.local_list_item, null);
			holder = new LocalAppViewHolder(this);

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.app_name);
			holder.versionView = (TextView) convertView
					.findViewById(R.id.app_version);

			holder.shareButton = (TextView) convertView
					.findViewById(R.id.btn_share);
			// The listener is attached once for each inflated row; the app it acts on comes from
			// the tag set during each bind.
			holder.shareButton.setOnClickListener(activity.clickListener);

			convertView.setTag(R.layout.local_list_item, holder);
		}

		AppInfo bean = (AppInfo) getItem(position);

		// The icon is looked up by package name through the tab's session on every bind.
		holder.iconView.setImageDrawable(activity.session
				.getIcon(bean.packageInfo.packageName));
		holder.nameView.setText(bean.label);
		// Formats the version name into the local_app_version string resource; for example,
		// versionName 2.1 fills its placeholder with 2.1.
		holder.versionView.setText(activity.resources.getString(
				R.string.local_app_version, bean.packageInfo.versionName));
		holder.shareButton.setTag(bean);
		// Every listed app can be shared; set on every bind so recycled views do not carry an old
		// state.
		holder.shareButton.setEnabled(true);

		return convertView;
	}
}
