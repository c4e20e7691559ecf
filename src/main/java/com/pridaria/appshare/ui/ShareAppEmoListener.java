/*
 * Passes each emoticon chosen in the picker, unchanged, to the share activity's insertEmotion.
 */
package com.pridaria.appshare.ui;

import com.pridaria.appshare.emo.OnEmotionSelectedListener;

final class ShareAppEmoListener implements OnEmotionSelectedListener {

	final ShareAppActivity activity;

	ShareAppEmoListener(ShareAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmotionSelected(CharSequence emotion) {
		activity.insertEmotion(emotion);
	}
}
