/*
 * Turns between a front and a back child view with a 3D rotation. updateState combines window
 * visibility, attachment and the enabled flag: when all become true it flips toward the current
 * side and posts a delayed flip message to its handler, and when any becomes false it removes
 * pending flip messages. The flip animations are rebuilt around the view's center on each size
 * change, and flipTo does nothing until the first one. A receiver for screen off, screen on and
 * user-present broadcasts is registered while the view is attached.
 */
package com.pridaria.appshare.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pridaria.appshare.animation.CameraFlipAnimation;

/**
 * Flips between a front and a back child view with a 3D rotation while it is
 * attached, visible and enabled.
 */
public class RotateFlipper extends FrameLayout {

	CameraFlipAnimation frontEnter;
	CameraFlipAnimation frontExit;
	CameraFlipAnimation backEnter;
	CameraFlipAnimation backExit;

	View frontView;
	View backView;

	/**
	 * The flip message is delayed by flipDelay plus delayOffset, 3000 + 0 = 3000 ms by default.
	 */
	int flipDelay = 3000;

	private int delayOffset = 0;

	private boolean autoStart = false;

	/**
	 * True while flip messages may be pending; updateState acts only when this changes.
	 */
	boolean flipping = false;

	private boolean attached = false;
	private boolean windowVisible = false;

	boolean enabled = true;

	boolean showingFront = true;

	boolean needsLayout = true;
	boolean ready = true;

	boolean sized = false;

	private final BroadcastReceiver screenReceiver = new FlipperScreenReceiver(this);

	private final int msgFlip;

	private final Handler handler;

	public RotateFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		msgFlip = 1;
		handler = new FlipHandler(this);
	}

	final void updateState() {
		boolean shouldFlip = windowVisible && attached && enabled;
		// Only a change of state acts, so repeated calls never post a second message.
		if (shouldFlip != flipping) {
			if (shouldFlip) {
				flipTo(showingFront);
				Message nextMsg = handler.obtainMessage(msgFlip);
				handler.sendMessageDelayed(nextMsg, flipDelay + delayOffset);
			} else {
				// Drops the pending flip so none fires while hidden, detached or disabled.
				handler.removeMessages(msgFlip);
			}
			flipping = shouldFlip;
		}
	}

	// Shows the front view and hides the back view.
	static void showFrontView(RotateFlipper flipper) {
		flipper.showingFront = true;
		// The null checks let this run before the children are assigned.
		if (flipper.frontView != null) {
			flipper.frontView.setVisibility(View.VISIBLE);
		}
		if (flipper.backView != null) {
			flipper.backView.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes side only after the first size change, and only when the view being left exists.
	 * showingFront is set as the exit animation starts. Example: with showingFront true and
	 * frontView set, flipTo(false) sets it to false and starts frontExit, which turns 0 to -90
	 * degrees.
	 */
	public final void flipTo(boolean displayingFront) {
		if (showingFront != displayingFront) {
			if (sized) {
				if (displayingFront) {
					if (backView != null) {
						showingFront =  displayingFront;
						this.startAnimation(backExit);
					}
				} else if (frontView != null) {
					showingFront =  displayingFront;
					this.startAnimation(frontExit);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// register receiver
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered on each attach and unregistered on each detach, so the two calls must stay
		// paired.
		getContext().registerReceiver(screenReceiver, screenFilter);
		if (autoStart) {
			attached = true;
			updateState();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching clears only windowVisible; attached keeps its value.
		windowVisible = false;
		getContext().unregisterReceiver(screenReceiver);
		updateState();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The pivot is the center, e.g. (100, 50) for a 200 by 100 view.
		final int centerX = this.getWidth() / 2;
		final int centerY = this.getHeight() / 2;

		// Enter animations turn from ±90 degrees to 0 while decelerating; exit animations turn
		// from 0 to ±90 while accelerating, and only the exit ones get a listener.
		frontEnter = new CameraFlipAnimation(-90, 0.0f, centerX, centerY, false);
		frontEnter.setDuration(750L);
		frontEnter.setInterpolator(new DecelerateInterpolator());

		frontExit = new CameraFlipAnimation(0, -90, centerX, centerY, true);
		frontExit.setDuration(750L);
		frontExit.setInterpolator(new AccelerateInterpolator());
		frontExit.setAnimationListener(new FlipAnimationListener(this, (byte) 0));

		backEnter = new CameraFlipAnimation(90, 0.0f, centerX, centerY, false);
		backEnter.setDuration(750L);
		backEnter.setInterpolator(new DecelerateInterpolator());

		backExit = new CameraFlipAnimation(0, 90, centerX, centerY, true);
		backExit.setDuration(750L);
		backExit.setInterpolator(new AccelerateInterpolator());
		backExit.setAnimationListener(new FlipAnimationListener(this, (byte) 0));

		setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		// From here on flipTo can start animations.
		sized = true;

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// INVISIBLE and GONE both count as not visible.
		windowVisible = (visibility == View.VISIBLE);
		updateState();
	}
	
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		needsLayout = true;
	}

}
