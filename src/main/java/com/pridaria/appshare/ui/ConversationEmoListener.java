/*
 * Passes each emoticon chosen in the picker to the conversation activity's insertText, with no
 * filtering or conversion.
 */
package com.pridaria.appshare.ui;

import com.pridaria.appshare.emo.OnEmotionSelectedListener;

final class ConversationEmoListener implements OnEmotionSelectedListener {

	final ConversationActivity activity;

	ConversationEmoListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmotionSelected(CharSequence emotion) {
		activity.insertText(emotion);
	}

}
