/*
 * A ScrollView whose solid color, which the framework uses to draw the fading edges, can be set;
 * the default 0 keeps the normal fading edges.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EdgeScrollView extends ScrollView {

	private int solidColor = 0;

	public EdgeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EdgeScrollView(Context context) {
		super(context);
	}
	
	@Override
	public int getSolidColor() {
		return solidColor;
	}
	
	public final void setSolidColor(int color) {
		this.solidColor = color;
	}
	
}
