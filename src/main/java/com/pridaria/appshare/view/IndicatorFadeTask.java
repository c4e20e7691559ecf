package com.pridaria.appshare.view;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;

/**
 * Waits fadeTimeout ms after the last reset, then fades the indicator out; its animation listener
 * hides it at the end.
 */
final class IndicatorFadeTask extends AsyncTask<Void, Void, Void> {

	final CircleFlowIndicator indicator;

	/** True from construction until the wait is over, so a new position resets this task. */
	volatile boolean running = true;

	private volatile long resetTime = SystemClock.uptimeMillis();

	IndicatorFadeTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	/** Starts the wait again from now. */
	void reset() {
		resetTime = SystemClock.uptimeMillis();
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			// Counted from the latest reset, so a reset during the sleep makes the loop sleep
			// again for the remainder instead of fading.
			long left = resetTime + indicator.fadeTimeout - SystemClock.uptimeMillis();
			if (left <= 0) {
				running = false;
			} else {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early and the fade starts at once.
					running = false;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread, which is where the animation must start.
		indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
		indicator.animation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.animation);
	}
}
