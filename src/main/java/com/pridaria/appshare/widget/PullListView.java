package com.pridaria.appshare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pridaria.appshare.AppStyleables;

/**
 * ListView whose solid color for the fading edges comes from a styled attribute.
 */
public class PullListView extends ListView {

	private int solidColor = 0;
	
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attr = context.obtainStyledAttributes(attrs, AppStyleables.SHADOW_ATTRS);
		// the first attribute of the styleable holds the solid color; without it the default
		// fading edges are used, as when built from code
		solidColor = attr.getColor(0, 0);
		attr.recycle();
	}
	
	public PullListView(Context context) {
		// Built from code, the solid color stays 0 and the default fading edges are used.
		super(context, null);
	}
	
	@Override
	public int getSolidColor() {
		return solidColor;
	}
	
}
