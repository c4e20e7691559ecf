package com.pridaria.appshare.emo;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;

/**
 * Draws one emoticon scaled into its bounds. An animated emoticon starts on its first draw and
 * schedules its next frame until stop(); the Emo* views stop it when they cannot be seen.
 */
public class EmoticonDrawable extends Drawable implements Animatable, Runnable {

	/** Time between two frames, in ms. */
	static final int FRAME_DELAY = 100;

	final EmoticonData data;
	private final int intrinsicWidth;
	private final int intrinsicHeight;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private boolean running = false;
	/** Uptime at which the loop started, and the time within the loop now shown. */
	private long startTime = 0;
	private int time = 0;

	/**
	 * Example: a 24x24 emoticon at 240 dpi gets an intrinsic size of 24 * 240 / 160 = 36 pixels;
	 * the integer division rounds down.
	 */
	public EmoticonDrawable(EmoticonData data, int densityDpi) {
		this.data = data;
		// Raw resources are not scaled for the density, so it is done here (160 dpi = 1:1).
		intrinsicWidth = data.width * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		intrinsicHeight = data.height * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		if (data.movie != null) {
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			// data.width and data.height are never 0 here, because load() keeps a Movie only when
			// both are positive.
			canvas.scale((float) bounds.width() / data.width, (float) bounds.height() / data.height);
			data.movie.setTime(time);
			data.movie.draw(canvas, 0, 0, paint);
			canvas.restore();
			if (!running) {
				// The animation starts only once it is drawn, and after stop() it resumes on the
				// next draw.
				start();
			}
		} else if (data.bitmap != null) {
			canvas.drawBitmap(data.bitmap, null, bounds, paint);
		}
	}

	@Override
	public void start() {
		// A still image or a zero-length GIF never schedules frames, which also keeps the modulo
		// in run() from dividing by zero.
		if (!running && data.movie != null && data.duration > 0) {
			running = true;
			// Subtracting the time already shown resumes the loop where stop() left it, rather
			// than at frame 0.
			startTime = SystemClock.uptimeMillis() - time;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		if (running) {
			// Example: 2500 ms after the start of a 1000 ms loop, time is 500.
			time = (int) ((SystemClock.uptimeMillis() - startTime) % data.duration);
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return intrinsicHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
