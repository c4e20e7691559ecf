/*
 * An absolute-position layout that fills the part of its bounds outside a hole rectangle with
 * paint, leaving the hole itself unpainted. onSizeChanged keeps bounds equal to the view size, and
 * onDraw paints nothing while hole is null.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class TipFrame extends AbsoluteLayout {
	Rect bounds = new Rect();
	Rect hole;
	Paint paint = new Paint();

	public TipFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.paint.setColor(-2013265920);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setAntiAlias(true);
		setBackgroundColor(16777215);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.hole != null) {
			Region r = new Region();
			r.set(this.bounds);
			// XOR gives the bounds with the hole removed when the hole lies inside them; any part
			// of the hole outside the bounds is painted as well.
			r.op(this.hole, Region.Op.XOR);

			// The region can hold several rectangles, so each one is filled in turn.
			RegionIterator i = new RegionIterator(r);
			Rect rect = new Rect();
			while (i.next(rect))
				canvas.drawRect(rect, this.paint);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Left and top stay 0 from the empty Rect, so bounds cover the whole view.
		this.bounds.right = w;
		this.bounds.bottom = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
