/*
 * Draws a dial with a hand rotated by an animated value and an optional label below it.
 * animateToValue starts a two-phase Scroller animation that computeScroll advances frame by frame
 * into animOffset, and onDraw maps that value to the hand's angle. onSizeChanged makes the next
 * draw recompute the drawable bounds, and onMeasure scales the dial plus the label band to the
 * offered size.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.pridaria.appshare.R;

public class HotView extends View {
    private TextPaint textPaint;
    // animated value, mapped onto the hand's angle
    private int animOffset;
    Drawable handDrawable;
    private Scroller scroller;
    private Drawable dialDrawable;
    private int dialWidth;
    private int dialHeight;
    private int textSize;
    /**
     * Set by onSizeChanged and cleared by the next onDraw, which only then recentres the dial and
     * the hand.
     */
    private boolean sizeChanged;
    private String label;
    private int textHeight = 36;
    private int currentValue;
    private int previousValue;
    /**
     * True during phase one, when the hand sweeps back from the previous value to zero.
     */
    private boolean scrolling = false;
    
    public HotView(Context context) {
    	this(context, null);
    }
    
    public HotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getContext().getResources();
        textHeight = resources.getDimensionPixelSize(R.dimen.dimension_name_text_height);
        textSize = resources.getDimensionPixelSize(R.dimen.dimension_view_text_size);
        dialDrawable = resources.getDrawable(R.drawable.dimension_dial);
        handDrawable = resources.getDrawable(R.drawable.dimension_hand);
        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setHotLabel() {
        label = getResources().getText(R.string.dimension_hot).toString();
        postInvalidate();
    }
    
    /**
     * Phase one sweeps the hand from the old value to 0 over old*10 ms on an accelerating curve;
     * phase two, started in computeScroll, sweeps from 0 to the new value over new*10 + 600 ms on
     * a decelerating curve. Going from 40 to 70 takes 400 ms back, then 1300 ms up.
     */
    public final void animateToValue(int newvalue) {
    	previousValue = currentValue;
    	animOffset = previousValue;
    	currentValue = newvalue;
		// Cancels an unfinished run, so a new call starts from the last target value.
		if (scroller != null && !scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		scrolling = true;
		scroller = new Scroller(getContext(), new AccelerateInterpolator());
		scroller.startScroll(0, 0, previousValue, 0, previousValue * 10);
		postInvalidate();
    }
    
    @Override
    public void computeScroll() {
        // Runs during drawing; each invalidate schedules another frame until the scroller is done.
        if (scroller != null && scroller.computeScrollOffset()) {
        	if (scrolling) {
        		animOffset = previousValue - scroller.getCurrX();
        	} else {
        		animOffset = scroller.getCurrX();
        	}
            invalidate();

        } else if (scrolling) {
        	// A previous value of 0 ends phase one on its first frame, and phase two then begins
        	// here.
        	scrolling = false;
    		scroller = new Scroller(getContext(), new DecelerateInterpolator());
    		scroller.startScroll(0, 0, currentValue, 0, currentValue * 10 + 600);
    		invalidate();
        }
        super.computeScroll();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final boolean changed = sizeChanged;
        if (changed) {
            sizeChanged = false;
        }
        final int w = getRight() - getLeft();
        final int h = getBottom() - getTop();
        final int cx = w / 2;
        final int cy = (h - textHeight + getPaddingTop()) / 2;

        final Drawable background = dialDrawable;
        
        final float scale;
        boolean needsRestore = false;
        
        final int emptyBackgroundWidth = background.getIntrinsicWidth();
        final int emptyBackgroundHeight = background.getIntrinsicHeight();
        
        // Scales everything down about (cx, cy) when the dial plus the label doesn't fit; a view
        // half the dial's width draws at 0.5. The matching restore is at the end.
        if (w < emptyBackgroundWidth || h < emptyBackgroundHeight + textHeight) {
            needsRestore = true;
            scale = Math.min(((float) w) / emptyBackgroundWidth,
                    ((float) h) / (emptyBackgroundHeight + textHeight));
            canvas.save();
            canvas.scale(scale, scale, cx, cy);
            
        } else {
            scale = 1.0f;
        }

        if (changed) {
            background.setBounds(cx - emptyBackgroundWidth / 2, 
                    cy - emptyBackgroundHeight / 2, 
                    emptyBackgroundWidth / 2 + cx, 
                    emptyBackgroundHeight / 2 + cy);
        }
        background.draw(canvas);
        
        canvas.save();
        // The angle is -120 + value*2.4 degrees, so 0 gives -120, 50 gives 0 (the drawable's own
        // orientation) and 100 gives +120, a 240-degree sweep about the dial's centre.
        canvas.rotate(-120 + animOffset / 100.0f * 240, cx, cy);
        final Drawable foreground = handDrawable;
        if (changed) {
            final int foregroundWidth = foreground.getIntrinsicWidth();
            final int foregroundHeight = foreground.getIntrinsicHeight();
            // The hand is centred on the same point as the dial, so the rotation pivots at its
            // middle.
            foreground.setBounds(cx - foregroundWidth / 2,
                    cy - foregroundHeight / 2,
                    foregroundWidth / 2 + cx,
                    foregroundHeight / 2 + cy);
        }
        foreground.draw(canvas);
        canvas.restore();

        if (label != null) {
            Rect textRect = new Rect(
                    background.getBounds().left, 
                    background.getBounds().bottom, 
                    background.getBounds().right, 
                    background.getBounds().bottom + textHeight);
            // The label is centred in a textHeight band under the dial.
            canvas.drawText(label, textRect.centerX(), textRect.centerY(), textPaint);
        }

        if (needsRestore) {
            canvas.restore();
        }
    }
    
    @Override
    protected void onMeasure(int widthMessureSpec, int heightMessureSpec){
    	final int widthMode = MeasureSpec.getMode(widthMessureSpec);
    	final int widthSize = MeasureSpec.getSize(widthMessureSpec);
        
        final int heightMode = MeasureSpec.getMode(heightMessureSpec);
        final int heightSize = MeasureSpec.getSize(heightMessureSpec);
        
        float scale = 1;
        // The scale fits both the width and the dial-plus-label height; for example, a 180x180
        // dial with 36 px text under AT_MOST height 108 gives scale 0.5 and 90 x 108 before
        // resolveSize.
        if (widthMode != MeasureSpec.UNSPECIFIED
        		&& widthSize < dialWidth) {
        	scale = (float) widthSize / (float) dialWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED
        		&& heightSize < dialHeight + textHeight) {
        	scale = Math.min(scale, (float) heightSize / (float) (dialHeight + textHeight));
        }
        
        int setWidth = (int) (scale * dialWidth);
        int setHeight = (int) (scale * (dialHeight + textHeight));
        setWidth = resolveSize(setWidth, widthMessureSpec);
        setHeight= resolveSize(setHeight, heightMessureSpec);       
        
        setMeasuredDimension(setWidth, setHeight);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeChanged = true;
    }

}
