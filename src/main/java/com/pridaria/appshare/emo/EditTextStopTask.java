/*
 * Runnable that EmoEditText posts to stop one emoticon drawable that asked to redraw while the
 * view could not show it.
 */
package com.pridaria.appshare.emo;

final class EditTextStopTask implements Runnable {

	final EmoEditText editText;
	private final EmoticonDrawable drawable;

	public EditTextStopTask(final EmoEditText editText, EmoticonDrawable drawable) {
		this.editText = editText;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		drawable.stop();
	}
}
