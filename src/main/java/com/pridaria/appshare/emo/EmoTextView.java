/*
 * TextView that lets EmoticonDrawables redraw it. Each invalidation request from such a drawable
 * repaints the whole view while it has window focus and is visible, with no enabled check;
 * otherwise a TextViewStopTask is posted to stop that drawable. The view also repaints whenever it
 * regains window focus.
 */
package com.pridaria.appshare.emo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class EmoTextView extends TextView {

	// required constructors

	public EmoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoTextView(Context context) {
		super(context);
	}

	/**
	 * 当前TextView有焦点且可见时重画, 否则post一个任务停止该drawable.
	 */
	@Override
	public void invalidateDrawable(final Drawable drawable) {
		if (drawable instanceof EmoticonDrawable) {
			if (hasWindowFocus() && (getVisibility() == View.VISIBLE)) {
				invalidate();
			} else {
				final EmoticonDrawable emoticonDrawable = (EmoticonDrawable) drawable;
				post(new TextViewStopTask(this, emoticonDrawable));
			}
		} else
			super.invalidateDrawable(drawable);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		// Invalidation requests that arrived while the view was unfocused became stop tasks
		// instead of redraws, so the view repaints as soon as focus returns.
		if (hasWindowFocus) {
			invalidate();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Accepting any EmoticonDrawable lets those drawables schedule and invalidate on this view
	 * through View's own checks.
	 */
	@Override
	protected boolean verifyDrawable(final Drawable who) {
		return (who instanceof EmoticonDrawable) || super.verifyDrawable(who);
	}
}
