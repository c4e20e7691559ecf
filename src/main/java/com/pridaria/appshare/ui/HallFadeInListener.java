/*
 * Animation listener for the bulletin fade-in: when the animation starts it expands the bulletin
 * spacer, so the space is there while the bulletin appears; repeat and end do nothing.
 */
package com.pridaria.appshare.ui;

import android.view.animation.Animation;

final class HallFadeInListener implements Animation.AnimationListener {

	final HallActivity activity;

	HallFadeInListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.expandBulletinSpacer();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
