/*
 * Carries out the splash screen's navigation messages on the handler thread, doing nothing once
 * the splash is no longer active.
 */
package com.pridaria.appshare;

import android.os.Handler;
import android.os.Message;

import com.pridaria.appshare.helper.Navigator;

final class SplashHandler extends Handler {
	final Splash splash;

	SplashHandler(Splash splash) {
		this.splash = splash;
	}

	public final void handleMessage(Message msg) {
		if (splash.active) {
			switch (msg.what) {
			case WHAT_AUTOLOGIN_LOGIN_SUCCESS:
				Navigator.openAppTao(splash);
				splash.finish();
				break;
			case WHAT_AUTOLOGIN_LOGIN_FAILED:
				Navigator.openLogin(splash, 1);
				splash.finish();
				break;
			// Polls every 250 ms until the icon cache reports loaded, then posts the success
			// message immediately.
			case WHAT_CHECK_APP_ICON_LOAD_STATE:
				if (splash.getApp().getIconCache().isLoaded()) {
					splash.splashHandler
							.sendEmptyMessageDelayed(
									SplashHandler.WHAT_AUTOLOGIN_LOGIN_SUCCESS,
									0l);
				} else {
					splash.splashHandler
							.sendEmptyMessageDelayed(
									SplashHandler.WHAT_CHECK_APP_ICON_LOAD_STATE,
									250L);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Splash posts and removes these codes, so each must stay distinct.
	 */
	public static final int WHAT_AUTOLOGIN_LOGIN_SUCCESS = 1;
	public static final int WHAT_AUTOLOGIN_LOGIN_FAILED = 3;
	public static final int WHAT_CHECK_APP_ICON_LOAD_STATE = 2;
}
