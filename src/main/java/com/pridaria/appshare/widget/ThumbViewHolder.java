/*
 * Holds one thumbnail row's frame and image views for reuse by ThumbAdapter.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.widget.ImageView;

final class ThumbViewHolder {
	final ThumbAdapter owner;
	
	View frame;
	ImageView thumb;
	
	ThumbViewHolder(ThumbAdapter owner) {
		this.owner = owner;
	}
}
