package com.pridaria.appshare.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the flipper while the screen is off and resumes it once the screen is back on.
 */
final class FlipperScreenReceiver extends BroadcastReceiver {
	final RotateFlipper flipper;

	FlipperScreenReceiver(RotateFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			flipper.enabled = false;
		} else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			flipper.enabled = true;
		}
		flipper.updateState();
	}
}
