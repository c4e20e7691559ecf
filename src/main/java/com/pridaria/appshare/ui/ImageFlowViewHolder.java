/*
 * Holds the frame and thumbnail views of one screenshot row for ImageFlowAdapter's view recycling.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.widget.ImageView;

final class ImageFlowViewHolder {

	final ImageFlowAdapter adapter;

	ImageFlowViewHolder(ImageFlowAdapter adapter) {
		this.adapter = adapter;
	}

	View frameView;
	ImageView thumbView;

}
