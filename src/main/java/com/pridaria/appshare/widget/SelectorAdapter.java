/*
 * Supplies one text row per label of its HallSelectorPopup and reuses recycled rows through a
 * SelectorItemHolder kept in each view's plain tag.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaria.appshare.R;

final class SelectorAdapter extends BaseAdapter {
	final HallSelectorPopup popup;
	
	SelectorAdapter(HallSelectorPopup popup) {
		this.popup = popup;
	}

	public final int getCount() {
		// A null label array yields no rows.
		return popup.itemLabels != null ? popup.itemLabels.length : 0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		SelectorItemHolder holder = null;
		
		if(convertView != null) {
			view = convertView;
			holder = (SelectorItemHolder) view.getTag();
		} else {
			// New rows are inflated with the popup's own inflater and given a holder before being
			// tagged.
			view = this.popup.inflater.inflate(R.layout.hall_selector_item, null);
			holder = new SelectorItemHolder(this);
			holder.label = (TextView) view.findViewById(R.id.text);
			
			view.setTag(holder);
		}
		
		// Every call sets the label again, so recycled rows always show the label for their
		// position.
		holder.label.setText(this.popup.itemLabels[position]);
		
		return view;
	}
}
