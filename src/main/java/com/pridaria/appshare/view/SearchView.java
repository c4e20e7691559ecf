/*
 * Draws a fixed search drawable with a number laid over it near its top-left corner and an
 * optional label strip beneath, shrinking everything uniformly when the view is too small.
 * animateValue runs a two-phase count on a Scroller. computeScroll, which the framework calls
 * while drawing, first counts displayValue down from the previous value to zero in 500 ms, then up
 * from zero to the new value in 1000 ms, invalidating on each frame. onMeasure and onDraw both
 * reserve textHeight below the drawable for the label. onSizeChanged marks the drawable bounds to
 * be recomputed on the next draw.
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
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.pridaria.appshare.R;

/**
 * Search Dimension View:
 */
public class SearchView extends View {
  // For Scrolling Animation
  private boolean scrolling = false;

  private Drawable drawable;
  /**
   * Set only by onSizeChanged, which also runs on the first layout, so the bounds are computed on
   * the first draw after the view gets a size.
   */
  private boolean needsBoundsUpdate;
  // Image Drawable's width and height
  private int drawableWidth;
  private int drawableHeight;

  private TextPaint textPaint;

  // Label Text Height
  private int textHeight = 36;
  // Label Text Size
  private int textSize;

  // Value Text Offset Drawable
  private int valueOffset;
  // Value TextSize
  private int valueTextSize;
  // Dimension Name
  private String label;

  // scrolling Value
  private int displayValue;
  // Previous Dimension Value
  private int previousValue;
  // Current Dimension Value
  private int currentValue;

  private Scroller scroller;


  public SearchView(Context context) {
    this(context, null);
  }

  public SearchView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    Resources resources = getContext().getResources();
    // Load and cache dimensions and the drawable
    textHeight = resources.getDimensionPixelSize(R.dimen.dimension_name_text_height);
    textSize = resources.getDimensionPixelSize(R.dimen.dimension_view_text_size);
    valueOffset = resources.getDimensionPixelSize(R.dimen.search_view_value_offset);
    valueTextSize = resources.getDimensionPixelSize(R.dimen.search_view_value_text_size);
    drawable = resources.getDrawable(R.drawable.dimension_search);

    // Measure the Drawable size
    drawableWidth = drawable.getIntrinsicWidth();
    drawableHeight = drawable.getIntrinsicHeight();

    // One paint is shared by the number and the label; onDraw switches its size and colour for
    // each.
    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.DKGRAY);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public final void loadLabel() {
    // The label stays null, and onDraw skips it, until this runs. The redraw is posted because the
    // label is only read in onDraw.
    SearchView.this.label = getResources().getText(R.string.dimension_search).toString();
    postInvalidate();
  }

  public final void animateValue(int value) {
    // The value shown before this call becomes the start of the countdown, and displayValue jumps
    // to it at once.
    previousValue = currentValue;
    displayValue = previousValue;
    currentValue = value;
    if (scroller == null) {
      scroller = new Scroller(getContext(), new LinearInterpolator());
    }
    // A scroll that is still running is cut off, so its unfinished phase is lost and the new
    // countdown starts over.
    if (!scroller.isFinished()) {
      scroller.forceFinished(true);
    }
    // Phase one scrolls x from 0 to previousValue in 500 ms with a linear interpolator. Example:
    // going from 30 to 80, the number runs 30 down to 0, then 0 up to 80.
    scroller.startScroll(0, 0, previousValue, 0, 500);
    scrolling = true;
    postInvalidate();
  }

  @Override
  public void computeScroll() {
    if ((scroller != null) && (scroller.computeScrollOffset())) {
      // During phase one the scroll offset is subtracted, so the display counts down to 0; in
      // phase two the offset is shown directly.
      if (scrolling) {
        displayValue = (previousValue - scroller.getCurrX());
      } else {
        displayValue = scroller.getCurrX();
      }
      invalidate();
    } else if (scrolling) {
      scrolling = false;
      scroller.startScroll(0, 0, currentValue, 0, 1000);
      invalidate();
    }
    super.computeScroll();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    boolean updateBounds = needsBoundsUpdate;
    if (updateBounds) {
      needsBoundsUpdate = false;
    }

    // View size
    int left = getLeft();
    int right = getRight();
    int top = getTop();
    int bottom = getBottom();

    final int w = right - left;
    final int h = bottom - top;

    // The centres below place the drawable in the area above the label strip. The vertical centre
    // is (h - textHeight + top padding) / 2; for example, h 200, textHeight 36 and padding 0 give
    // 82.
    boolean resize;

    // The Center X of the canvas
    int canvasHorizontalCenter = w / 2;
    // The Center Y of the canvas
    int canvasVerticalCenter = (h - textHeight + getPaddingTop()) / 2;

    Drawable drawable = this.drawable;
    final int width = drawable.getIntrinsicWidth();
    final int height = drawable.getIntrinsicHeight();

    float scaleX = 1;
    float scaleY = 1;
    // The drawable and the label must fit together. Otherwise the canvas is scaled by the smaller
    // ratio around the drawable centre, which also scales the number and the label.
    if ((w < width) || (h < (height + textHeight))) {
      resize = true;
      // The Scale X of the drawable
      scaleX = (float)w / (float)width;
      // The Scale Y of the drawable
      scaleY = (float)h / (float)(height + textHeight);
      // The Scale of the canvas
      float scale = Math.min(scaleX, scaleY);
      canvas.save();
      canvas.scale(scale, scale, canvasHorizontalCenter, canvasVerticalCenter);
    } else {
      resize = false;
    }

    if (updateBounds) {
      int l = canvasHorizontalCenter - (width / 2);
      int t = canvasVerticalCenter - (height / 2);
      // The bounds are the intrinsic size centred on that point, and the number and label
      // positions are derived from them.
      drawable.setBounds(l, t, canvasHorizontalCenter + width / 2, canvasVerticalCenter + height / 2);
    }

    // Draw the drawable
    drawable.draw(canvas);

    // Init Text Paint
    textPaint.setTextSize(valueTextSize);
    textPaint.setColor(Color.RED);
    // Create Value Location Drawing data
    canvas.save();
    // The number box is centred valueOffset right of and below the drawable's top-left corner. It
    // is 8 text sizes wide and 1.5 tall and is clipped, so long numbers are cut at its edges.
    // Example: size 20 gives a 160x30 box from 10 above to 20 below that point, with the baseline
    // 10 below it.
    int pointY = (int)textPaint.getTextSize();
    int valueLeft = drawable.getBounds().left + valueOffset;
    int valueTop = drawable.getBounds().top + valueOffset;
    Rect valueRectBounds = new Rect(valueLeft - pointY * 4, valueTop - pointY / 2,
        valueLeft + pointY * 4, valueTop + pointY);
    // Clip The Canvas
    canvas.clipRect(valueRectBounds);
    String valueText = String.valueOf(displayValue);
    canvas.drawText(valueText, valueRectBounds.centerX(),
        valueRectBounds.centerY() + pointY / 4, textPaint);
    // Restoring removes the clip before the label is drawn.
    canvas.restore();

    // Draw the Label below the drawable
    if (label != null) {
      textPaint.setTextSize(textSize);
      textPaint.setColor(Color.DKGRAY);
      // The label box spans the drawable's width just below it, and the box centre is used as the
      // text baseline.
      Rect labelRectBounds =
          new Rect(drawable.getBounds().left, drawable.getBounds().bottom,
              drawable.getBounds().right, drawable.getBounds().bottom + textHeight);
      canvas.drawText(label, labelRectBounds.centerX(), labelRectBounds.centerY(), textPaint);
    }

    // This restore matches the save made only when scaling.
    if (resize) {
      canvas.restore();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize;
    int heightSize;

    // Desired width
    int width;
    // Desired height
    int height;
    boolean resize;

    // Get the Spec Width and Height
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    // Scale factor, 1 when the drawable fits
    float scale = 1;

    // Scale needed to fit the drawable and label horizontally and vertically
    float scaleX;
    float scaleY;
    // Width
    if ((widthSpecMode == MeasureSpec.UNSPECIFIED) || (widthSpecSize >= drawableWidth)) {
      resize = false;
      scaleX = scale; // 1.0f
    } else {
      // Shrink to the available width
      resize = true;
      scaleX = (float)widthSpecSize / (float)drawableWidth;
    }
    // Height
    if ((heightSpecMode == MeasureSpec.UNSPECIFIED)
        || (heightSpecSize >= (drawableHeight + textHeight))) {
      scaleY = scale; // 1.0f
    } else {
      // Shrink to the available height
      resize = true;
      scaleY = (float)heightSpecSize / (float)(drawableHeight + textHeight);
    }

    // Each axis keeps scale 1 when its spec is unconstrained or large enough, with the label
    // height counted vertically. The smaller ratio keeps the aspect ratio. Example: a 100x100
    // drawable with textHeight 36, an unconstrained width and an AT_MOST height of 68 give scale
    // 0.5 and a size of 50x68.
    if (resize) {
      scale = Math.min(scaleX, scaleY);
      width = (int)(drawableWidth * scale);
      height = (int)(scale * (drawableHeight + textHeight));
    } else {
      width = (int)(drawableWidth * scale);
      height = (int)(scale * (drawableHeight + textHeight));
    }

    widthSize = resolveSize(width, widthMeasureSpec);
    heightSize = resolveSize(height, heightMeasureSpec);

    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // onDraw recomputes the drawable bounds on its next call.
    needsBoundsUpdate = true;
  }
}
