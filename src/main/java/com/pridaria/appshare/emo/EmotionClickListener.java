/*
 * Forwards the smiley code stored in the clicked view's tag, set by EmotionGridAdapter, to the
 * window's listener when one is set.
 */
package com.pridaria.appshare.emo;

import android.view.View;

final class EmotionClickListener implements View.OnClickListener {

	final EmotionGridAdapter adapter;

	EmotionClickListener(EmotionGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String code = (String) v.getTag();
		if (adapter.window.listener != null) {
			adapter.window.listener.onEmotionSelected(code);
		}
	}
}
