/*
 * Drives RotateFlipper's automatic flipping: each message with what 1 flips to the other side and
 * schedules the next one after flipDelay, and the cycle stops once flipping is false.
 */
package com.pridaria.appshare.widget;

import android.os.Handler;
import android.os.Message;

final class FlipHandler extends Handler {
	final RotateFlipper flipper;
	
	FlipHandler(RotateFlipper flipper) {
		this.flipper = flipper;
	}
	
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1: {
			if(flipper.flipping) {
				flipper.flipTo(!flipper.showingFront);
				
				sendMessageDelayed(obtainMessage(1), flipper.flipDelay);
			}
			
			break;
		}
		}
	}
}
