/*
 * EditText that lets EmoticonDrawables redraw it. Each invalidation request from such a drawable
 * repaints the whole view while it has window focus, is enabled and visible; otherwise an
 * EditTextStopTask is posted to stop that drawable. Any other drawable takes the normal EditText
 * path.
 */
package com.pridaria.appshare.emo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class EmoEditText extends EditText {

	// required constructors

	public EmoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoEditText(Context context) {
		super(context);
	}

	/**
	 * 当前View有焦点, 可用且可见时重画, 否则post一个任务停止该drawable.
	 */
	@Override
	public void invalidateDrawable(final Drawable drawable) {
		if (drawable instanceof EmoticonDrawable) {
			if (hasWindowFocus() && isEnabled() && (getVisibility() == View.VISIBLE)) {
				invalidate();
			} else {
				final EmoticonDrawable emoticonDrawable = (EmoticonDrawable) drawable;
				post(new EditTextStopTask(this, emoticonDrawable));
			}
		} else
			super.invalidateDrawable(drawable);
	}

	/**
	 * View.scheduleDrawable only posts for drawables that verifyDrawable accepts, so answering
	 * true for any EmoticonDrawable lets those drawables schedule on this view as well as
	 * invalidate it.
	 */
	@Override
	protected boolean verifyDrawable(final Drawable who) {
		return (who instanceof EmoticonDrawable) || super.verifyDrawable(who);
	}
}
