/*
 * A card that flips between front and back children in 3D when its callers ask. flipTo starts the
 * exit animation for the side being left, and scheduleFlip posts a message to its handler after
 * the configured delay. The animations are rebuilt around the center on each size change, and
 * flipTo does nothing before the first one. Subclasses such as RecommendPoker supply frontView and
 * backView.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pridaria.appshare.animation.CameraFlipAnimation;

/**
 * Card that turns between a front and a back view with a 3D flip.
 */
public class RotatePoker extends FrameLayout {
	
	/**
	 * 0 by default, so scheduleFlip before any setDelay posts its message with no delay.
	 */
	private long delayMillis = 0;
	
	View frontView;
	View backView;

	boolean frontShown = true;
	boolean needsReset = true;

	/**
	 * Only msgFlipNext is sent in this class.
	 */
	private final int msgFlipFront = 1;
	private final int msgFlipBack = 2;
	private final int msgFlipNext = 3;
	
	private final Handler handler;
	
	boolean enabled = true;

	CameraFlipAnimation backEnter;
	CameraFlipAnimation backExit;
	CameraFlipAnimation frontEnter;
	CameraFlipAnimation frontExit;
	
	boolean sized = false;
	
	public RotatePoker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new PokerHandler(this);
	}
	
	public RotatePoker(Context context) {
		super(context);
		this.handler = new PokerHandler(this);
	}
	
	public final void setDelay(long delayMillis) {
		// Non-positive values are ignored, so setDelay(0) keeps the previous delay.
		if (delayMillis > 0) {
			this.delayMillis  = delayMillis;
		}
	}
	
	public final void flipTo(boolean displayingFront) {
		// frontShown changes as the exit animation starts, so a second call for the same side
		// during the flip is ignored.
		if (frontShown != displayingFront) {
			if (sized) {
				if (displayingFront) {
					if (backView != null) {
						frontShown =  displayingFront;
						this.startAnimation(backExit);
					}
				} else if (frontView != null) {
					frontShown =  displayingFront;
					this.startAnimation(frontExit);
				}
			}
		}
	}
	
	public final void scheduleFlip() {
		handler.sendEmptyMessageDelayed(msgFlipNext, delayMillis);
	}

	@Override
	public void clearAnimation() {
		if (frontView != null) {
			frontView.clearAnimation();
		}
		if (backView != null) {
			backView.clearAnimation();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The pivot is the center, e.g. (60, 80) for a 120 by 160 card.
		final int centerX = getWidth() / 2;
		final int centerY = getHeight() / 2;

		frontEnter = new CameraFlipAnimation(-90, 0.0f, centerX, centerY, false);
		frontEnter.setDuration(750);
		frontEnter.setInterpolator(new DecelerateInterpolator());

		frontExit = new CameraFlipAnimation(0, -90, centerX, centerY, true);
		frontExit.setDuration(750);
		frontExit.setInterpolator(new AccelerateInterpolator());
		// Only the exit animations get a listener, and both are given the value 0.
		frontExit.setAnimationListener(new PokerAnimationListener(this, (byte) 0));

		backEnter = new CameraFlipAnimation(90, 0.0f, centerX, centerY, false);
		backEnter.setDuration(750);
		backEnter.setInterpolator(new DecelerateInterpolator());

		backExit = new CameraFlipAnimation(0, 90, centerX, centerY, true);
		backExit.setDuration(750);
		backExit.setInterpolator(new AccelerateInterpolator());
		backExit.setAnimationListener(new PokerAnimationListener(this, (byte) 0));

		setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		// From here on flipTo can start animations.
		sized = true;

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		needsReset = true;
	}
	
}
