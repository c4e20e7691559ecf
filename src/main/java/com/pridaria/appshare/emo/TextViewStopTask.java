/*
 * Runnable that EmoTextView posts to stop one emoticon drawable that asked to redraw while the
 * view could not show it.
 */
package com.pridaria.appshare.emo;

final class TextViewStopTask implements Runnable {

	final EmoTextView textView;
	private final EmoticonDrawable drawable;

	public TextViewStopTask(final EmoTextView textView, EmoticonDrawable drawable) {
		this.textView = textView;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		drawable.stop();
	}
}
