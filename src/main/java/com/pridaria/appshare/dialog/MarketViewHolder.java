/*
 * Holds the views of one market row so MarketAdapter can refill a recycled row without looking
 * them up again.
 */
package com.pridaria.appshare.dialog;

import android.widget.ImageView;
import android.widget.TextView;

final class MarketViewHolder {

	final MarketAdapter adapter;
	ImageView iconView;
	TextView nameView;
	TextView versionView;
	TextView sizeView;

	MarketViewHolder(MarketAdapter adapter) {
		this.adapter = adapter;
	}
}
