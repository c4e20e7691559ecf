/*
 * Animation listener for the bulletin fade-out that acts only when the animation ends: it hides
 * the bulletin frame, collapses the spacer and clears bulletinAnimating.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.view.animation.Animation;

final class HallFadeOutListener implements Animation.AnimationListener {

	final HallActivity activity;

	HallFadeOutListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Uses GONE rather than INVISIBLE, so the frame stops taking up layout space once it has
		// faded out.
		activity.bulletinFrame.setVisibility(View.GONE);
		activity.collapseBulletinSpacer();
		activity.bulletinAnimating = false;
	}
}
