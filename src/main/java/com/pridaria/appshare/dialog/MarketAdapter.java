/*
 * Builds the rows of the market list from the markets field of the owning MarketListDialog, using
 * that dialog's inflater, launcher and resources. Each row shows the market icon, name and, when
 * the market carries app detail, the app version and size. Rows are recycled through a
 * MarketViewHolder stored in the view's tag.
 */
package com.pridaria.appshare.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.MarketInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.image.ImageLoader;

final class MarketAdapter extends BaseAdapter {

	final MarketListDialog dialog;

	MarketAdapter(MarketListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list view falls back to its empty view.
		return (dialog.markets != null) ? dialog.markets.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than the MarketInfo; callers read the dialog's
		// markets list directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MarketViewHolder holder;
		if (convertView != null) {
			// The holder is stored under the layout id as the tag key, so it must be read back
			// with the same key it was set with below.
			holder = (MarketViewHolder) convertView.getTag(R.layout.market_list_item);
		} else {
			convertView = dialog.inflater.inflate(R.layout.market_list_item, null);
			holder = new MarketViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.market_name);
			holder.iconView = (ImageView) convertView.findViewById(R.id.market_icon);
			holder.versionView = (TextView) convertView.findViewById(R.id.app_version);
			holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
			convertView.setTag(R.layout.market_list_item, holder);
		}
		MarketInfo info = dialog.markets.get(position);
		// A positive value is a local icon resource known to the launcher and is used directly;
		// zero or below means no local icon, so the icon is loaded from the market's URL instead.
		int placeholder = dialog.marketLauncher.getMarketIcon(info.getMarketId());
		if (placeholder > 0) {
			ImageLoader.setPlaceholder(holder.iconView, placeholder);
		} else {
			ImageLoader.loadIcon(info.getMarketIconUrl(), holder.iconView);
		}
		holder.nameView.setText(info.getMarketName());
		// A market without detail shows no version or size, not those of a recycled row.
		if (info.getApp() != null) {
			holder.versionView.setText(dialog.resources.getString(R.string.app_version, info.getApp().getVersion()));
			holder.sizeView.setText(dialog.resources.getString(R.string.app_size, info.getApp().getSize()));
		} else {
			holder.versionView.setText(null);
			holder.sizeView.setText(null);
		}
		return convertView;
	}
}
