/*
 * Draws a heart whose core shows more, from the bottom up, the larger an animated value is, with
 * an optional label underneath. animateToValue starts a two-phase Scroller animation that
 * computeScroll advances on each frame, writing animOffset, which onDraw turns into the position
 * of a clip around the core drawable. onSizeChanged flags that the drawable bounds must be
 * recomputed on the next draw.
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

public class HeartView extends View {
    private TextPaint textPaint;
    private Drawable coverDrawable;
    private Drawable coreDrawable;
    private int drawableWidth;
    private int drawableHeight;
    private int textSize;
    /**
     * Set by onSizeChanged and cleared by the next onDraw, which only then repositions both
     * drawables.
     */
    private boolean sizeChanged;
    private Scroller scroller;
    private int animOffset;
    private String label;
    /**
     * True during phase one, while the fill drains from the previous value to zero; false during
     * phase two or when idle.
     */
    private boolean scrolling = false;
    private int textHeight = 36;
    private int currentValue;
    private int previousValue;
    
    public HeartView(Context context) {
    	this(context, null);
    }
    
    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getContext().getResources();
        textHeight = resources.getDimensionPixelSize(R.dimen.dimension_name_text_height);
        textSize = resources.getDimensionPixelSize(R.dimen.dimension_view_text_size);
        coverDrawable = resources.getDrawable(R.drawable.dimension_heart_cover);
        coreDrawable = resources.getDrawable(R.drawable.dimension_heart_core);
        drawableWidth = coverDrawable.getIntrinsicWidth();
        drawableHeight = coverDrawable.getIntrinsicHeight();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setFavoriteLabel() {
        label = getResources().getText(R.string.dimension_favorite).toString();
        postInvalidate();
    }
    
    /**
     * onDraw reads the value as a percentage, so 0..100 runs from empty to full. Going from 60 to
     * 80, phase one drains 60 to 0 in 600 ms on an accelerating curve, then computeScroll raises 0
     * to 80 in 1400 ms.
     */
    public final void animateToValue(int newvalue) {
    	previousValue = currentValue;
    	animOffset = previousValue;
    	currentValue = newvalue;
		// Cancels an unfinished run, so a new call restarts from the last target value instead of
		// mixing two runs.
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
        // Called by the framework while drawing; each invalidate asks for another frame, so the
        // loop continues until the scroller finishes.
        if (scroller != null && scroller.computeScrollOffset()) {
        	if (scrolling) {
        		animOffset = previousValue - scroller.getCurrX();
        	} else {
        		animOffset = scroller.getCurrX();
        	}
            invalidate();

        } else if (scrolling) {
        	// Phase one is over, so phase two starts with a decelerating scroller over value*10 +
        	// 600 ms; a previous value of 0 makes phase one end on its first frame.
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

        final float scale;
        boolean needsRestore = false;
        final Drawable background = coverDrawable;
        final Drawable innerShape = coreDrawable;
        
        final int emptyBackgroundWidth = background.getIntrinsicWidth();
        final int emptyBackgroundHeight = background.getIntrinsicHeight();
        
        // When the view is smaller than the heart plus the label band, everything is scaled about
        // (cx, cy) by the tighter ratio; for example, a 100-wide view for a 200-wide heart gives
        // 0.5. The matching restore is at the end.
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
            background.setBounds(cx - emptyBackgroundWidth / 2, cy - emptyBackgroundHeight / 2, 
                    emptyBackgroundWidth / 2 + cx, emptyBackgroundHeight / 2 + cy);
            innerShape.setBounds(background.getBounds());
        }
        
        // The clip starts as the heart bounds trimmed by fixed top and bottom insets, then moves
        // down by (100 - animOffset) percent of its height; a height of 80 and a value of 25 push
        // it 60 px down, leaving only the lower core visible.
        Rect emptyBounds = new Rect(background.getBounds().left, background.getBounds().top + 11, 
                background.getBounds().right, background.getBounds().bottom -7);
        emptyBounds.offset(0, (100 - animOffset) * emptyBounds.height() / 100);
        canvas.save();
        canvas.clipRect(emptyBounds);
        innerShape.draw(canvas);
        canvas.restore();
        background.draw(canvas);
        
        if (label != null) {
            Rect textBounds = new Rect(background.getBounds().left, 
                    background.getBounds().bottom, 
                    background.getBounds().right, 
                    background.getBounds().bottom + textHeight);
            // The label is centred in a textHeight band under the heart, using the band's centre
            // as the baseline.
            canvas.drawText(label, textBounds.centerX(), textBounds.centerY(), textPaint);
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
        // The scale fits both the width and the heart-plus-label height; for example, a 200x150
        // drawable with 36 px text under AT_MOST width 100 gives scale 0.5 and 100 x 93, which
        // resolveSize then reconciles with the spec.
        if (widthMode != MeasureSpec.UNSPECIFIED
        		&& widthSize < drawableWidth) {
        	scale = (float) widthSize / (float) drawableWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED
        		&& heightSize < drawableHeight + textHeight) {
        	scale = Math.min(scale, (float) heightSize / (float) (drawableHeight + textHeight));
        }
        
        int setWidth = (int) (scale * drawableWidth);
        int setHeight = (int) (scale * (drawableHeight + textHeight));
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
