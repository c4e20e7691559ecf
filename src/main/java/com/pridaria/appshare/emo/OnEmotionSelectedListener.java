/*
 * Callback that receives the code string of the smiley the user picked in an EmotionWindow.
 */
package com.pridaria.appshare.emo;

public interface OnEmotionSelectedListener {
	void onEmotionSelected(CharSequence code);
}
