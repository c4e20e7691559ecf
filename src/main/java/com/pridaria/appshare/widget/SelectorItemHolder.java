/*
 * Caches the label view of one selector row for reuse by SelectorAdapter.
 */
package com.pridaria.appshare.widget;

import android.widget.TextView;

final class SelectorItemHolder {
	final SelectorAdapter adapter;
	
	TextView label;
	
	SelectorItemHolder(SelectorAdapter adapter) {
		this.adapter = adapter;
	}
}
