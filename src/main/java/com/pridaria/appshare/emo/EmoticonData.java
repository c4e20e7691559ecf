package com.pridaria.appshare.emo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoded emoticon image, shared by every EmoticonDrawable made from the same raw resource: an
 * animated GIF as a Movie, any other image as a Bitmap.
 */
public final class EmoticonData {

	Movie movie;
	Bitmap bitmap;

	/** Size in image pixels; 0 when nothing could be decoded. */
	int width = 0;
	int height = 0;

	/** Length of one loop in ms; 0 for a still image. */
	int duration = 0;

	public EmoticonData() {
	}

	/**
	 * Reads the whole stream and closes it. A stream that cannot be read or decoded leaves an
	 * empty emoticon.
	 */
	public void load(InputStream in) {
		// Stays null when reading fails, and the length check below then turns that into an empty
		// emoticon.
		byte[] bytes = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			bytes = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here on every path, so a caller must not read from it
				// again.
				in.close();
			} catch (IOException e) {
			}
		}
		if (bytes == null || bytes.length == 0) {
			return;
		}

		// Movie only reads GIFs; other images go through BitmapFactory.
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		// A Movie with zero width or height counts as a failed GIF decode, and the same bytes are
		// then tried as a bitmap.
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			width = movie.width();
			height = movie.height();
			duration = movie.duration();
		} else {
			// Cleared so draw() never chooses a zero-size Movie over the bitmap.
			movie = null;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
		}
	}
}
