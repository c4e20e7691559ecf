/*
 * Supplies one GridView per page of smileys for the window's ViewFlow, in pages of 18. Each grid
 * keeps its EmotionGridAdapter in its tag, and every time a page is bound that adapter receives
 * the codes and resource ids starting at the page's offset.
 */
package com.pridaria.appshare.emo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.SmileyTable;

final class EmotionPagerAdapter extends BaseAdapter {

	final EmotionWindow window;

	public EmotionPagerAdapter(EmotionWindow window) {
		this.window = window;
	}

	@Override
	public final int getCount() {
		// Rounds up to whole pages: 40 smileys give (40 - 1) / 18 + 1 = 3 pages. With no smiley
		// table the pager shows nothing.
		return (window.emoSet != null) ? ((SmileyTable.getSmileyCount() - 1) /  18) + 1 : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GridView grid;
		EmotionGridAdapter adapter;
		if (convertView != null) {
			grid = (GridView) convertView;
			// A recycled grid brings along its adapter, so only the page's data has to change.
			adapter = (EmotionGridAdapter) grid.getTag();
		} else {
			grid = (GridView) window.inflater.inflate(R.layout.emo_grid, null);
			adapter = new EmotionGridAdapter(window);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(window);
			grid.setTag(adapter);
		}
		if (adapter != null) {
			// Page 2 starts at offset 2 * 18 = 36.
			adapter.tags = SmileyTable.getSmileyCodePage(position * 18);
			adapter.resIds = SmileyTable.getSmileyResPage(position * 18);
			adapter.notifyDataSetChanged();
		}
		return grid;
	}
}
