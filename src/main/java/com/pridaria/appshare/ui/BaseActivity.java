/*
 * Base for plain activities. In onCreate it fetches the AppContext and applies the window
 * background, taken from WallpaperCache when it holds one and from window_bg otherwise. It
 * reapplies the background on resume after markBackgroundChanged, drops the image cache on low
 * memory and ignores the search key.
 */
package com.pridaria.appshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.image.ImageLoader;

/**
 * 设定了统一的窗口背景
 */
public class BaseActivity extends Activity {
	
	/**
	 * Shared by every BaseActivity instance. It is set by markBackgroundChanged and read in
	 * onResume, and nothing here resets it, so after one call each later resume reapplies the
	 * background.
	 */
	private static boolean backgroundChanged = false;
	
	/**
	 * 读取背景图片的设置，并马上应用到窗口中
	 */
	private void applyWindowBackground(){
		if(WallpaperCache.getBackground()!=null)
			getWindow().setBackgroundDrawable(WallpaperCache.getBackground());
		else
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.window_bg));
	}
	
	/**
	 * 告知背景图片的变化。恢复后重新应用背景图片
	 */
	public static void markBackgroundChanged(){
		backgroundChanged = true;
	}
	
	protected final boolean isLoginUser(int userId){
		// Uses app, which is assigned only in onCreate.
		return app.getAccountManager().isLoginUser(userId);
	}
	
	AppContext app;
	public final AppContext getApp(){
		return app;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before applyWindowBackground and before any subclass code that follows its
		// super.onCreate call.
		app=AppContext.getInstance(getApplicationContext());
		applyWindowBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		ImageLoader.clearCache();
		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// Reapplied before super.onResume, so the new background is in place when the activity
		// shows.
		if(backgroundChanged)
			applyWindowBackground();
		super.onResume();
		
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false ignores the search key.
		return false;
	}

}
