package com.pridaria.appshare.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.pridaria.appshare.R;
import com.pridaria.appshare.widget.AppListTab;
import com.pridaria.appshare.widget.LocalShareTab;
import com.pridaria.appshare.widget.ProfileWidget;

/**
 * "我的"：自己的资料、私信和可分享的本地应用三个标签页。每页在其标签第一次显示时创建。
 */
public class HomeTabActivity extends TitleTabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener {

	ProfileWidget profileWidget;
	AppListTab messageWidget;
	LocalShareTab localWidget;

	/**
	 * Must match the tag of the first tab added in initTabs; the listener is set after the tabs,
	 * so building the first page is not reported as a change.
	 */
	private String currentTab = "profile";

	private View createTabIndicator(int iconResId, int backgroundResId) {
		View view = getLayoutInflater().inflate(R.layout.title_tab_indicator, null);
		if (view != null) {
			ImageView image = (ImageView) view.findViewById(R.id.tab_icon);
			image.setImageResource(iconResId);
			view.setBackgroundResource(backgroundResId);
		}
		return view;
	}

	/**
	 * Refreshes the page of the current tab: the profile reloads in onResume, the other two pages
	 * in onStop (messages only when unread, local apps once the service has checked them).
	 */
	private void refreshCurrentTab() {
		if ("profile".equals(currentTab)) {
			profileWidget.onResume();
		} else if ("message".equals(currentTab)) {
			messageWidget.onStop();
		} else if ("local".equals(currentTab)) {
			localWidget.onStop();
		}
	}

	@Override
	protected final void onTabsReady() {
		super.onTabsReady();
		// A tab of the main screen has nothing to go back to.
		backView.setVisibility(View.GONE);
		titleText.setText(R.string.tab_home);
	}

	@Override
	protected final void initTabs() {
		tabHost.addTab(tabHost.newTabSpec("profile").setContent(this).setIndicator(createTabIndicator(R.drawable.default_avatar, R.drawable.title_tab_left)));
		tabHost.addTab(tabHost.newTabSpec("message").setContent(this).setIndicator(createTabIndicator(R.drawable.ic_new_message, R.drawable.title_tab_middle)));
		tabHost.addTab(tabHost.newTabSpec("local").setContent(this).setIndicator(createTabIndicator(R.drawable.ic_small_share, R.drawable.title_tab_right)));
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Each page loads its first data while it is built.
	 */
	public View createTabContent(String tag) {
		// Each widget field stays null until its tab has been shown, which is why onActivityResult
		// and onDestroy check for null.
		View view = null;
		if (tag.equals("profile")) {
			profileWidget = new ProfileWidget(this);
			view = profileWidget.getRootView();
		} else if (tag.equals("message")) {
			messageWidget = new AppListTab(this);
			view = messageWidget.getRootView();
		} else if (tag.equals("local")) {
			localWidget = new LocalShareTab(this);
			view = localWidget.getRootView();
		}
		return view;
	}

	public void onTabChanged(String tabId) {
		currentTab = tabId;
		// Fired only for later switches; building the first page does not pass through here.
		refreshCurrentTab();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the message page only once it has been built; before that they are ignored
		// here.
		if (messageWidget != null)
			messageWidget.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// currentTab only names a tab that has been shown, so its widget already exists.
		refreshCurrentTab();
		super.onResume();
	}

	/**
	 * Each page built is paused once; the local page unregisters its receivers there.
	 */
	@Override
	protected void onDestroy() {
		if (profileWidget != null)
			profileWidget.onPause();
		if (messageWidget != null)
			messageWidget.onPause();
		if (localWidget != null)
			localWidget.onPause();
		super.onDestroy();
	}

	/**
	 * Returning false for BACK leaves it to the tab host, which goes back to the first tab.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
