/*
 * Runnable that EmoImageView posts to stop one emoticon drawable that asked to redraw while the
 * view could not show it.
 */
package com.pridaria.appshare.emo;

final class ImageViewStopTask implements Runnable {

	final EmoImageView imageView;
	private final EmoticonDrawable drawable;

	public ImageViewStopTask(final EmoImageView imageView, EmoticonDrawable drawable) {
		this.imageView = imageView;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		drawable.stop();
	}
}
