/*
 * Supplies the cells of one page of the smiley grid, using the resource ids and codes that
 * EmotionPagerAdapter assigns for that page. Each cell is a square EmoImageView that shows the
 * emoticon drawable, carries its code as its tag and reports clicks through one shared
 * EmotionClickListener.
 */
package com.pridaria.appshare.emo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridaria.appshare.R;

final class EmotionGridAdapter extends BaseAdapter {

	int[] resIds;
	String[] tags;
	final EmotionWindow window;
	final int itemSize;
	/**
	 * One listener serves every cell, since each cell carries its own code in its tag.
	 */
	View.OnClickListener clickListener = new EmotionClickListener(this);

	public EmotionGridAdapter(EmotionWindow window) {
		this.window = window;
		// Cells are square, with both sides taken from this dimension in pixels.
		itemSize = window.getContext().getResources().getDimensionPixelSize(R.dimen.emo_view_width_in_emo_window);
	}

	@Override
	public final int getCount() {
		return (resIds != null) ? resIds.length : 0;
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
		// resIds and tags must already be set for the page, which EmotionPagerAdapter does before
		// notifying this adapter.
		EmoImageView imageView;
		if (convertView != null) {
			imageView = (EmoImageView) convertView;
		} else {
			imageView = (EmoImageView) window.inflater.inflate(R.layout.emo_view, null);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		// A zero id leaves the cell blank and unclickable; clearing the listener keeps a recycled
		// cell from firing the code it last showed.
		if (resIds[position] != 0) {
			imageView.setImageDrawable(window.emoManager.loadEmoticon(resIds[position]));
			imageView.setTag(tags[position]);
			imageView.setOnClickListener(clickListener);
		} else {
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
		}
		return imageView;
	}
}
