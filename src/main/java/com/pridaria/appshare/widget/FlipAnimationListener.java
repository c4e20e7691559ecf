/*
 * Completes a RotateFlipper flip when the exit animation ends: it shows the side named by
 * showingFront, hides the other and starts that side's enter animation.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
	final RotateFlipper flipper;
	
	private FlipAnimationListener(RotateFlipper flipper) {
		this.flipper = flipper;
	}
	
	/**
	 * The byte argument is unused; it only selects this package-visible constructor.
	 */
	FlipAnimationListener(RotateFlipper flipper, byte b) {
		this(flipper);
	}
	
	public final void onAnimationEnd(Animation animation) {
		if(flipper.showingFront) {
			flipper.backView.setVisibility(View.GONE);
			flipper.frontView.setVisibility(View.VISIBLE);
			
			flipper.startAnimation(flipper.frontEnter);
		} else {
			flipper.frontView.setVisibility(View.GONE);
			flipper.backView.setVisibility(View.VISIBLE);
			
			flipper.startAnimation(flipper.backEnter);
		}
	}
	
	public final void onAnimationRepeat(Animation animation) {
		// Ignored.
	}
	
	public final void onAnimationStart(Animation animation) {
		// Ignored.
	}
}
