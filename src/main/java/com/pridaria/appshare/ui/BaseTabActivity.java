/*
 * Base for tab-hosting activities. It applies the same window background as BaseActivity, but with
 * its own changed flag, and makes setContentView the setup point. Once the layout is set, it
 * captures the TabHost, TabWidget, resources, NotificationHelper and AppContext, then calls
 * onTabsReady and initTabs in that order. Subclasses must therefore call setContentView(int)
 * before touching tabHost or app. The search key opens the search tab instead.
 */
package com.pridaria.appshare.ui;

import android.app.TabActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.app.model.DataRequest;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.NotificationHelper;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.image.ImageLoader;

/**
 * 设定了统一的窗口背景
 */
public abstract class BaseTabActivity extends TabActivity {
	
	/**
	 * Separate from BaseActivity's flag, so markBackgroundChanged here affects only tab
	 * activities.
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
	
	/**
	 * 在setContentView之后调用
	 */
	protected void onTabsReady(){}
	
	/**
	 * 初始话标签
	 */
	protected abstract void initTabs();
	
	public AppContext app;
	
	protected TabHost tabHost;
	protected TabWidget tabWidget;
	protected Resources resources;
	
	public final AppContext getApp(){
		return app;
	}
	
	protected NotificationHelper settings;
	
	public final DataRequest createRequest(){
		DataRequest result=new DataRequest();
		// Needs app, which stays null until setContentView(int) has run.
		result.setValue(app.getSsid());
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyWindowBackground();
	}

	@Override
	public void onLowMemory() {
		ImageLoader.clearCache();
		super.onLowMemory();
	}

	@Override
	protected void onResume() {
		if(backgroundChanged)
			applyWindowBackground();
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		// Returns false after navigating, so the key's own search handling is not started.
		Navigator.openSearchTab(this);
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		tabHost=getTabHost();
		tabWidget=getTabWidget();
		resources=getResources();
		settings=NotificationHelper.getInstance(getApplicationContext());
		// All fields are assigned before the two hooks run, so onTabsReady and initTabs can use
		// them.
		app=AppContext.getInstance(getApplicationContext());
		
		onTabsReady();
		initTabs();
	}

}
