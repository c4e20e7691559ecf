/*
 * Completes a RotatePoker flip when the exit animation ends: it shows the side named by
 * frontShown, hides the other and starts that side's enter animation.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.animation.Animation;

final class PokerAnimationListener implements Animation.AnimationListener {
	final RotatePoker poker;
	
	private PokerAnimationListener(RotatePoker poker) {
		this.poker = poker;
	}
	
	/**
	 * The byte argument is unused; it only selects this package-visible constructor.
	 */
	PokerAnimationListener(RotatePoker poker, byte b) {
		this(poker);
	}
	
	public final void onAnimationEnd(Animation animation) {
		if(poker.frontShown) {
			poker.backView.setVisibility(View.GONE);
			poker.frontView.setVisibility(View.VISIBLE);
			
			poker.startAnimation(poker.frontEnter);
		} else {
			poker.frontView.setVisibility(View.GONE);
			poker.backView.setVisibility(View.VISIBLE);
			
			poker.startAnimation(poker.backEnter);
		}
	}
	
	public final void onAnimationRepeat(Animation animation) {
		// Ignored.
	}
	
	public final void onAnimationStart(Animation animation) {
		// Ignored.
	}
}
