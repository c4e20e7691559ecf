/*
 * Screen for one app with a "detail" tab and a "comment" tab and a title bar holding the app's
 * icon, name and a favorite button. The app comes from the intent's "app" extra, and the activity
 * finishes if it can't be parsed. Tab pages are built when TabHost first asks for their content,
 * so the page fields may be null until then. currentTab tracks the selected tab. The favorite
 * button sends favorite or unfavorite through AppInteractions according to the favorited flag.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.FavoriteListener;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.widget.AppDetailPage;
import com.pridaria.appshare.widget.CommentPage;
import com.pridaria.appshare.widget.DetailListener;
import com.app.model2.AppDetail;

public class AppDetailActivity extends BaseTabActivity implements
		TabHost.TabContentFactory, TabHost.OnTabChangeListener, View.OnClickListener {

	ImageView iconView;
	TextView titleView;
	ImageView favoriteButton;;

	AppDetail appInfo;
	AppDetailPage detailWidget;
	CommentPage commentWidget;

	String currentTab;
	/**
	 * Decides whether the next click of the favorite button favorites or unfavorites; showAppInfo
	 * keeps it in step with the icon.
	 */
	boolean favorited = false;

	FavoriteListener favoriteListener = new AppDetailToggleListener(this);
	DetailListener commentListener = new AppDetailSwitchListener(this);

	/**
	 * The inflated layout root is cast straight to TextView, so the indicator layout must have a
	 * TextView root.
	 */
	private View createTabIndicator(int textRes, int backgroundRes) {
		View v = getLayoutInflater().inflate(R.layout.app_detail_tab_indicator,
				null);
		if (v != null) {
			TextView tv = (TextView) v;
			tv.setBackgroundResource(backgroundRes);
			tv.setText(textRes);
		}
		return v;
	}

	// Shows the app's name, icon and favorite state in the title bar.
	void showAppInfo(AppDetail detail, boolean isFavorited) {
		titleView.setText(detail.getName());
		// On a TextView, selected state is what lets a marquee-ellipsized title scroll.
		titleView.setSelected(true);
		ImageLoader.loadImage(detail.getIconUrl(), iconView);
		// The flag is updated along with the icon so the next click picks the matching action.
		favorited = isFavorited;
		setFavoriteIcon(isFavorited);
	}

	final void setFavoriteIcon(boolean isOn) {
		if (isOn) {
			favoriteButton.setImageResource(R.drawable.ic_favorite_on);
		} else {
			favoriteButton.setImageResource(R.drawable.ic_favorite_off);
		}
	}

	/**
	 * Calls onStop on the page of the current tab.
	 */
	private void refreshCurrentTab() {
		if ("detail".equals(currentTab)) {
			detailWidget.onStop();
		} else if ("comment".equals(currentTab)) {
			commentWidget.onStop();
		}
	}

	private void pauseCurrentTab() {
		if ("detail".equals(currentTab)) {
			AppDetailPage page = detailWidget;
		} else if ("comment".equals(currentTab)) {
			CommentPage page = commentWidget;
		}
	}

	@Override
	protected final void onTabsReady() {

		this.titleView = (TextView) findViewById(R.id.title_text);
		this.iconView = (ImageView) findViewById(R.id.icon);
		this.favoriteButton = (ImageView) findViewById(R.id.right_image);
		this.favoriteButton.setOnClickListener(this);

	}

	@Override
	protected final void initTabs() {
		// The listener is set before the tabs are added, so adding the first tab, which selects
		// it, already calls onTabChanged.
		tabHost.setOnTabChangedListener(this);

		TabHost.TabSpec spec = tabHost.newTabSpec("detail")
				.setIndicator(
						createTabIndicator(R.string.detail,
								R.drawable.title_tab_left)).setContent(this);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("comment")
				.setIndicator(
						createTabIndicator(R.string.comment,
								R.drawable.title_tab_right)).setContent(this);
		tabHost.addTab(spec);
	}

	@Override
	public View createTabContent(String tag) {
		View view = null;
		if (tag.equals("detail")) {
			detailWidget = new AppDetailPage(this);
			if (appInfo != null) {
				detailWidget.setPendingApp(appInfo);
				detailWidget.onResume();
			}
			view = detailWidget.getRootView();
		} else if (tag.equals("comment")) {
			commentWidget = new CommentPage(this);
			commentWidget.setApp(appInfo);
			commentWidget.onResume();
			view = commentWidget.getRootView();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			// checkLogin asks to sign in first when nobody is logged in.
			if(app.checkLogin(this)){
				if (this.favorited) {
					AppInteractions.unfavoriteApp(this, createRequest(),
							this.appInfo.getAppId(), this.favoriteListener);
				} else {
					AppInteractions.favoriteApp(this, createRequest(),
							this.appInfo.getAppId(), this.favoriteListener);
				}
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_tab);
		// The launch intent goes through onNewIntent, so a first launch and a later re-delivery
		// parse the app the same way.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Each page exists only if its tab has been shown, hence the null checks.
		if (detailWidget != null)
			detailWidget.onPause();
		if (commentWidget != null)
			commentWidget.onPause();

		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppDetailActivity.this.appInfo = AppDetail.parse(intent
				.getStringExtra("app"));

		if (appInfo != null) {
			// When the activity is reused and the detail page already exists, the new app is
			// pushed into it and it is resumed. Otherwise createTabContent picks up appInfo later.
			if (detailWidget != null) {
				detailWidget.setPendingApp(appInfo);
				detailWidget.setListener(this.commentListener);

				detailWidget.onResume();
			}
		} else {
			finish();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		pauseCurrentTab();
		super.onPause();

	}

	@Override
	protected void onResume() {
		refreshCurrentTab();
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public void onTabChanged(String tabId) {
		// On the first call no tab was selected before, so there is nothing to pause.
		if (StringUtils.isEmpty(this.currentTab)) {
			currentTab = tabId;
			refreshCurrentTab();
			return;
		}

		pauseCurrentTab();
		currentTab = tabId;
		refreshCurrentTab();
	}

}
