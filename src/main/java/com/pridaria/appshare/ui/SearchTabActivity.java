/*
 * Hosts a two-tab search screen, one tab for apps and one for users, that share a single search
 * field and button. The activity is the TabHost content factory, so createTabContent builds each
 * tab's view from a SearchTagCloud or SearchUserCloud chosen by the tab's tag. onTabChanged
 * records the selected tag. When the user is logged in, onClick sends the trimmed key to the cloud
 * that belongs to that tab.
 */
package com.pridaria.appshare.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.widget.SearchTagCloud;
import com.pridaria.appshare.widget.SearchUserCloud;

public class SearchTabActivity extends BaseTabActivity implements View.OnClickListener, TabHost.OnTabChangeListener, TabHost.TabContentFactory
{
	
	EditText searchInput;
	
	Button searchButton;
	
	SearchTagCloud appTabContent;
	SearchUserCloud userTabContent;
	
	/**
	 * Starts as "app", the tag of the first tab added in initTabs.
	 */
	private String currentTab = "app";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.search_tab_activity);
	}
	
	@Override
	protected final void onTabsReady()
	{
		
		tabHost.setOnTabChangedListener(this);
		searchInput = (EditText) findViewById(R.id.search_input);
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
	}
	
	@Override
	protected final void initTabs()
	{
		tabHost.addTab(tabHost.newTabSpec("app").setContent(this).setIndicator(createTabIndicator(R.drawable.search_tab_indicator_app, R.drawable.title_tab_left)));
		tabHost.addTab(tabHost.newTabSpec("user").setContent(this).setIndicator(createTabIndicator(R.drawable.search_tab_indicator_user, R.drawable.title_tab_right)));
	}
	
	/**
	 * Returns null for an unknown tag. The clouds are created only here, so onClick depends on a
	 * tab's content having been built before a search runs on that tab.
	 */
	public View createTabContent(String tag)
	{
		View view = null;
		if (tag.equals("app"))
		{
			appTabContent = new SearchTagCloud(this);
			view = appTabContent.getRootView();
		}
		else if (tag.equals("user"))
		{
			userTabContent = new SearchUserCloud(this);
			view = userTabContent.getRootView();
		}
		return view;
	}
	
	public void onTabChanged(String tabId)
	{
		currentTab = tabId;
	}
	
	public void onClick(View v)
	{
		if (app.isLoggedIn())
		{
			switch (v.getId())
			{
				case R.id.search_btn:
				{
					String key = searchInput.getText().toString().trim();
					if (TextUtils.isEmpty(key))
					{
						ToastUtils.showShortToast(this, R.string.search_key_is_empty);
						break;
					}
					// The selected tab decides which cloud receives the key. An empty key never
					// gets this far, because the check above shows a toast and leaves the switch.
					if (currentTab.equals("user"))
					{
						userTabContent.startSearch(key);
					}
					else if (currentTab.equals("app"))
					{
						appTabContent.startSearch(key);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Returning false keeps the system search key from opening the search dialog on this screen.
	 */
	@Override
	public boolean onSearchRequested()
	{
		return false;
	}
	
	private View createTabIndicator(int iconResId, int backgroundResId)
	{
		// Inflated without a parent. Only the icon and the left or right background change between
		// the two tabs.
		View view = getLayoutInflater().inflate(R.layout.title_tab_indicator, null);
		if (view != null)
		{
			ImageView image = (ImageView) view.findViewById(R.id.tab_icon);
			image.setImageResource(iconResId);
			view.setBackgroundResource(backgroundResId);
		}
		return view;
	}
}
