/*
 * Turns messages into RotatePoker flips: what 1 shows the front, 2 the back and 3 the side
 * opposite frontShown, and other values are ignored.
 */
package com.pridaria.appshare.widget;

import android.os.Handler;
import android.os.Message;

final class PokerHandler extends Handler {
	final RotatePoker poker;
	
	PokerHandler(RotatePoker poker) {
		this.poker = poker;
	}
	
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		// RotatePoker.msgFlipFront
		case 1: {
			poker.flipTo(true);
			break;
		}
		
		// RotatePoker.msgFlipBack
		case 2: {
			poker.flipTo(false);
			break;
		}
		
		// RotatePoker.msgFlipNext
		case 3: {
			poker.flipTo(!poker.frontShown);
			break;
		}
		}
	}
}
