/*
 * Shows bitmaps upright in portrait form. A landscape bitmap is drawn rotated by 90 degrees into a
 * new RGB_565 bitmap, which the view displays; other bitmaps are shown as given. The rotated copy
 * is kept alongside its source and recycled when a different bitmap arrives.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShotScreenView extends ImageView {
	Bitmap rotatedBitmap;
	Bitmap originalBitmap;

	public ShotScreenView(Context context) {
		this(context, null);
	}

	public ShotScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// just adjust display orientation
		// Passing the same bitmap again keeps the existing rotated copy.
		if (this.originalBitmap != bitmap) {
			this.originalBitmap = bitmap;
			// The previous rotated copy is recycled, so only one copy is held at a time.
			if ((this.rotatedBitmap != null)
					&& (!this.rotatedBitmap.isRecycled())) {
				this.rotatedBitmap.recycle();
				this.rotatedBitmap = null;
			}

			if ((bitmap != null) && (this.rotatedBitmap == null)) {
				int bmpWidth = bitmap.getWidth();
				int bmpHeight = bitmap.getHeight();
				if (bmpWidth > bmpHeight) {
					this.rotatedBitmap = Bitmap.createBitmap(bmpHeight,
							bmpWidth, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas();
					canvas.setBitmap(this.rotatedBitmap);
					// Rotating about (h/2, h/2) maps a point (x, y) to (h - y, x), so a w x h
					// source fills the h x w target exactly. Example: a 200x100 source gives a
					// 100x200 bitmap.
					canvas.rotate(90.0F, bmpHeight / 2.0F, bmpHeight / 2.0F);
					Paint paint = new Paint();
					canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
				}
			}
		}

		// Null or portrait input leaves rotatedBitmap null, so the original is passed through.
		if (this.rotatedBitmap != null) {
			super.setImageBitmap(this.rotatedBitmap);
		} else
			super.setImageBitmap(this.originalBitmap);
	}
}
