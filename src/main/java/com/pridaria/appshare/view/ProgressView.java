/*
 * Draws one drawable centred in the view, shrinking it uniformly when the view is smaller than the
 * drawable's intrinsic size, and runs it as an animation when it is Animatable. The constructor
 * reads the drawable and an animating flag from styled attributes, falling back to
 * R.drawable.progress when no drawable is given. setAnimating copies the drawable into
 * displayDrawable, which is what onDraw paints. The visibility hooks either mark the animation as
 * pending or stop it, and onDraw starts a pending animation right after drawing. needsBoundsUpdate
 * carries size changes and setDrawable calls over to onDraw, which recomputes the bounds once for
 * each time the flag is set.
 */
package com.pridaria.appshare.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pridaria.appshare.AppStyleables;
import com.pridaria.appshare.R;

/**
 * Spin the Progress Image View
 */
public class ProgressView extends View {

  private Drawable drawable;
  private int drawableWidth;
  private int drawableHeight;

  private Drawable displayDrawable;
  /**
   * Set by scheduleAnimation. The next onDraw that paints an Animatable displayDrawable starts it
   * and clears the flag, so the animation begins only once the drawable has been drawn.
   */
  private boolean animationPending;
  /**
   * Set on construction, on every size change and by setDrawable, cleared by the next onDraw,
   * which then recomputes the drawable bounds once.
   */
  private boolean needsBoundsUpdate;
  /**
   * While true, invalidateDrawable drops every redraw request that comes from drawables.
   */
  private boolean suppressInvalidate;
  /**
   * Starts false, so the constructor's setAnimating call takes effect whenever the attribute is
   * true. displayDrawable becomes non-null only through setAnimating(true) or setDrawable while
   * animating, so a view created with the attribute false draws nothing.
   */
  private boolean animating;

  public ProgressView(Context context) {
    this(context, null);
  }

  public ProgressView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public ProgressView(Context context, AttributeSet attributeSet, int styleRes) {
    super(context, attributeSet, styleRes);
    needsBoundsUpdate = true;

    TypedArray typedArray =
        context.obtainStyledAttributes(attributeSet, AppStyleables.PROGRESS_VIEW_ATTRS, styleRes, 0);

    // Index 1 of PROGRESS_VIEW_ATTRS holds the drawable; without one, the bundled progress
    // drawable is used.
    Drawable drawable = typedArray.getDrawable(1);
    if (drawable != null) {
      setDrawable(drawable);
    } else {
      Resources resources = getContext().getResources();
      setDrawable(resources.getDrawable(R.drawable.progress));
    }

    // Cache the drawable's intrinsic size
    if (this.drawable != null) {
      drawableWidth = this.drawable.getIntrinsicWidth();
      drawableHeight = this.drawable.getIntrinsicHeight();
    }
    // Index 0 is the animating flag and defaults to true. It must be read before recycle, which
    // releases the TypedArray.
    setAnimating(typedArray.getBoolean(0, true));
    typedArray.recycle();
  }

  private void scheduleAnimation() {
    // Only marks the animation as pending; it actually starts on the next onDraw. A view that is
    // not VISIBLE, or a drawable that is not Animatable, leaves the flag unchanged.
    if ((getVisibility() == VISIBLE) && (drawable instanceof Animatable)) {
      animationPending = true;
    }
  }

  /**
   * Does nothing when the state is unchanged. Turning animation on points displayDrawable at the
   * current drawable. Turning it off stops the animation but leaves displayDrawable set, so the
   * drawable is still drawn.
   */
  private synchronized void setAnimating(boolean animating) {
    if (animating != this.animating) {
      this.animating = animating;
      if (animating) {
        // Animated Drawable
        displayDrawable = drawable;
        scheduleAnimation();
      } else {
        stopAnimation();
      }
    }
  }

  private void stopAnimation() {
    if (drawable instanceof Animatable) {
      ((Animatable) drawable).stop();
    }
  }

  public final void setDrawable(Drawable drawable) {
    if (drawable != null) {
      // Registering the view as callback lets the drawable's invalidations reach
      // invalidateDrawable, which verifyDrawable accepts for this drawable.
      drawable.setCallback(this);
    }
    this.drawable = drawable;
    // A new drawable is measured at its own size and given new bounds on the next draw.
    if (drawable != null) {
      drawableWidth = drawable.getIntrinsicWidth();
      drawableHeight = drawable.getIntrinsicHeight();
    }
    needsBoundsUpdate = true;
    // The intrinsic size drives onMeasure, so a new drawable needs a new layout pass.
    requestLayout();
    // When not animating, displayDrawable is left as it was, so the new drawable is stored but not
    // painted.
    if (animating) {
      displayDrawable = drawable;
      postInvalidate();
    }
  }

  @Override
  public void invalidateDrawable(Drawable dr) {
    // Redraws only the drawable's bounds, shifted by the scroll offset and the left/top padding
    // into view coordinates. Drawables this view does not own go to the default handling.
    if (!suppressInvalidate) {
      if (verifyDrawable(dr)) {
        final Rect dirty = dr.getBounds();
        final int scrollX = getScrollX() + getPaddingLeft();
        final int scrollY = getScrollY() + getPaddingTop();
        invalidate(dirty.left + scrollX, dirty.top + scrollY,
            dirty.right + scrollX, dirty.bottom + scrollY);
      } else {
        super.invalidateDrawable(dr);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The flag is copied and cleared first, so the bounds are recomputed on this draw only.
    boolean needsBoundsUpdate = this.needsBoundsUpdate;
    if (needsBoundsUpdate) {
      this.needsBoundsUpdate = false;
    }
    Drawable drawable = this.displayDrawable;
    if (drawable != null) {

      // The differences of these positions give the view's width and height, and the centre is
      // taken from them.
      int left = getLeft();
      int right = getRight();
      int top = getTop();
      int bottom = getBottom();

      int dwidth = right - left;
      int dheight = bottom - top;
      int centerX = dwidth / 2;
      int centerY = dheight / 2;
      boolean needsRestore;

      int x = drawableWidth;
      int y = drawableHeight;

      float scaleX = 1;
      float scaleY = 1;

      // Make sure the Image can full display
      if ((dwidth < x) || (dheight < y)) {
        // Either dimension being too small scales the canvas by the smaller ratio around the
        // centre, which keeps the aspect ratio. Example: a 48x48 drawable in a 32x40 view gives
        // ratios 0.67 and 0.83, so it is drawn at 0.67.
        needsRestore = true;
        scaleX = (float)dwidth / (float)x;
        scaleY = (float)dheight / (float)y;
        float scale = Math.min(scaleX, scaleY);
        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);
      } else {
        needsRestore = false;
      }

      if (needsBoundsUpdate) {
        // The bounds are the intrinsic size centred on the view centre and stay unscaled, because
        // the canvas scale does the shrinking.
        int offsetX = centerX - x / 2;
        int offsetY = centerY - y / 2;
        drawable.setBounds(offsetX, offsetY, centerX + x / 2, centerY + y / 2);
      }

      drawable.draw(canvas);

      // The pending animation is started just after the drawable has been drawn.
      if (animationPending && (drawable instanceof Animatable)) {
        ((Animatable)drawable).start();
        animationPending = false;
      }

      // This restore matches the save made only in the scaling branch.
      if (needsRestore) {
        canvas.restore();
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredWidth;
    int measuredHeight;
    boolean resize;
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    float scale = 1;
    float scaleX;
    // An unconstrained or large enough spec keeps scale 1; otherwise the available size divided by
    // the drawable size is used.
    if ((widthMode == MeasureSpec.UNSPECIFIED) || (widthSize >= drawableWidth)) {
      resize = false;
      scaleX = scale;
    } else {
      resize = true;
      scaleX = (float)widthSize / (float)drawableWidth;
    }
    float scaleY;
    if ((heightMode == MeasureSpec.UNSPECIFIED) || (heightSize >= drawableHeight)) {
      scaleY = scale;
    } else {
      resize = true;
      scaleY = (float)heightSize / (float)drawableHeight;
    }

    // Both dimensions use the smaller ratio, which keeps the aspect ratio; without resizing the
    // scale is 1 and the result is the intrinsic size. Example: a 100x100 drawable under an
    // AT_MOST width of 50 and an EXACTLY height of 200 gives scale 0.5 and 50x50, which
    // resolveSize turns into 50x200.
    if (resize) {
      scale = Math.min(scaleX, scaleY);
      measuredWidth = (int)(drawableWidth * scale);
      measuredHeight = (int)(scale * drawableHeight);
    } else {
      measuredWidth = (int)(drawableWidth * scale);
      measuredHeight = (int)(scale * drawableHeight);
    }
    setMeasuredDimension(
        resolveSize(measuredWidth, widthMeasureSpec),
        resolveSize(measuredHeight, heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bounds depend on the view centre, so a new size makes onDraw recompute them.
    needsBoundsUpdate = true;
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Visibility changes of this view or an ancestor start or stop the animation only while
    // animating is on. scheduleAnimation still checks this view's own visibility.
    if (animating) {
      if ((visibility != GONE) && (visibility != INVISIBLE)) {
        scheduleAnimation();
      } else {
        stopAnimation();
      }
    }
  }

  @Override
  public void setVisibility(int visibility) {
    int oldVisibility = getVisibility();
    // Only a real change is passed on, and it gets the same start/stop rule as
    // onVisibilityChanged.
    if (oldVisibility != visibility) {
      super.setVisibility(visibility);
      if (animating) {
        if ((visibility != GONE) && (visibility != INVISIBLE)) {
          scheduleAnimation();
        } else {
          stopAnimation();
        }
      }
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Accepting its own drawable sends that drawable's invalidations down the bounded-redraw path
    // in invalidateDrawable.
    return (who == this.drawable) || super.verifyDrawable(who);
  }
}
