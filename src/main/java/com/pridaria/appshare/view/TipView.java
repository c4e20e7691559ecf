/*
 * Fills the view with the overlay colour, then clears an oval inscribed in the view, so the colour
 * remains only in the corners outside the oval. The clearing happens inside an offscreen layer
 * that restoreToCount composites back.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TipView extends View {
	int overlayColor = -2013265920;
	Paint paint = new Paint();

	public TipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.paint.setAntiAlias(true);
		this.paint.setColor(this.overlayColor);
		this.paint.setStyle(Paint.Style.FILL);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RectF rect = new RectF();
		rect.set(0.0F, 0.0F, getWidth(), getHeight());
		// Drawn in an offscreen layer, so CLEAR opens the oval onto the content beneath instead
		// of erasing the window's pixels to black.
		int layer = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		// The paint still holds the CLEAR mode from the previous draw, so the shader and the mode
		// are reset first; otherwise the rectangle would erase instead of fill.
		this.paint.setShader(null);
		this.paint.setXfermode(null);
		canvas.drawRect(rect, this.paint);
		// CLEAR makes every pixel the oval covers transparent within the layer.
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawOval(rect, this.paint);
		// Restoring to the saved count composites the layer, with its cut-out, onto the view.
		canvas.restoreToCount(layer);
	}
}
