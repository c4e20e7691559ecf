/*
 * Runs a keyword search for apps and shows the results in a list that grows page by page. A search
 * starts from the launching intent's search_key or from the search button; it clears the shown
 * list and sends a mode 2 request. Tapping the position just past the last result sends a mode 1
 * request anchored at the last app's id. The loading flag allows one request at a time, and
 * onProgress appends or replaces results according to searchMode. searchKey and keyLoaded let a
 * repeated search for a key that is already loaded be skipped.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.a.a.a.a.search.SearchAppRequest;
import com.a.a.a.a.search.SearchAppResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.AppListAdapter;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class SearchAppResult extends CustomTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TaskProgressListener
{
	
	EditText searchInput;
	
	Button submitButton;
	
	ListView resultList;
	TextView emptyText;
	AppListAdapter adapter;
	/**
	 * Holds AppDetail entries. onProgress adds to it and clearResults empties it, each followed by
	 * notifyDataSetChanged.
	 */
	ArrayList results = new ArrayList();
	
	/**
	 * 1 means the pending request loads more, 2 means a fresh search, and 0 means none.
	 * requestSearch sets it and onProgress reads it.
	 */
	int searchMode = 0;
	
	/**
	 * True once a reply for searchKey has succeeded. While it is false, startSearch sends even the
	 * same key again.
	 */
	boolean keyLoaded = false;
	
	private boolean loading = false;
	
	String searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.initTitleLayout(R.layout.search_result, true);
		
		// onNewIntent writes to searchInput, which is assigned only in onContentReady, so that
		// callback must already have run by this call.
		onNewIntent(getIntent());
	}
	
	@Override
	protected final void onTitleBarReady()
	{
		super.setTitle(R.string.search_app);
	}
	
	@Override
	protected final void onContentReady()
	{
		searchInput = (EditText) findViewById(R.id.search_input);
		submitButton = (Button) findViewById(R.id.search_btn);
		submitButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.content_empty_text);
		resultList = (ListView) findViewById(R.id.list);
		resultList.setEmptyView(emptyText);
		adapter = new AppListAdapter(this, results);
		adapter.enableHighlight();
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
	}
	
	
	@Override
	public final void onTaskCancelled()
	{
		// Hides the empty text so that a cancelled first load does not leave the no-results
		// message showing.
		if (adapter.getCount() == 0)
		{
			emptyText.setVisibility(View.GONE);
		}
		loading = false;
	}
	
	public void onClick(View v)
	{
		if (getApp().isLoggedIn())
		{
			switch (v.getId())
			{
				case R.id.search_btn:
				{
					startSearch();
					break;
				}
			}
		}
	}
	
	private void startSearch()
	{
		String key = searchInput.getText().toString().trim();
		// Example: a second tap with the same key after a successful reply does nothing. After a
		// failed reply keyLoaded is still false, so the same key is sent again.
		if (!key.equals(searchKey) || !keyLoaded)
		{
			if (!TextUtils.isEmpty(key))
			{
				searchKey = key;
				keyLoaded = false;
				clearResults();
				adapter.notifyDataSetChanged();
				// Hidden while the request runs, so the list does not show the no-results text
				// before any reply arrives.
				if (adapter.getCount() == 0)
				{
					emptyText.setVisibility(View.GONE);
				}
				// App id 0 gives no anchor. Mode 2 marks a new search, whose apps onProgress puts
				// at the top of the list.
				requestSearch(0, 2);
				adapter.setKeyword(searchKey);
			}
			else
			{
				ToastUtils.showShortToast(this, R.string.search_key_is_empty);
			}
		}
	}
	
	@Override
	public final void onProgress(ResponseEnvelope data, int progress, int max)
	{
		if (data != null)
		{
			ApiResult head = data.getHead();
			if (head != null)
			{
				if (head.isResult())
				{
					SearchAppResponse response = SearchAppResponse.parse(data.getData());
					ArrayList apps = response.getApps();
					boolean hasMore = response.getHasMore();
					// An empty or null page leaves the list unchanged, yet a successful head still
					// marks the key as loaded below.
					if (apps != null && apps.size() > 0)
					{
						switch (searchMode)
						{
							case 1:
							{
								//more
								results.addAll(apps);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
								break;
							}
							case 2:
							{
								//new
								clearResults();
								results.addAll(0, apps);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
								resultList.setSelection(0);
								break;
							}
						
						}
					}
					// searchMode is reset, and the key counted as loaded, only on a successful head.
					// A failed reply keeps the old mode.
					searchMode = 0;
					keyLoaded = true;
				}
				else
				{
					ToastUtils.showShortToast(this, head.getMessage());
				}
			}
		}
		else
		{
			ToastUtils.showShortToast(this, "网络异常");
		}
		// The no-results text appears only after a reply, whatever its outcome, and only if the
		// list is still empty.
		if (adapter.getCount() == 0)
		{
			emptyText.setText(R.string.content_empty_search);
			emptyText.setVisibility(View.VISIBLE);
		}
		loading = false;
	}
	
	private void requestSearch(int appId, int mode)
	{
		if (!loading)
		{
			loading = true;
			searchMode = mode;
			SearchAppRequest request = new SearchAppRequest();
			request.setDirection(mode);
			request.setAppId(appId);
			request.setKey(searchKey);
			DataRequest data = getApp().createRequestParams();
			data.copyFrom(request);
			RequestTask task = new RequestTask();
			task.showProgress(this);
			task.addListener(this);
			task.execute(data);
		}
	}
	
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		if (getApp().isLoggedIn())
		{
			
			// pos equal to results.size() is the position just past the last result, and it counts
			// as the load-more row while more are available. Example: with 20 results, a tap at 20
			// sends the id of results.get(19) with mode 1.
			if (adapter.isHasMore() && pos == results.size())
			{
				
				requestSearch(results != null && results.size() > 0 ? ((AppDetail)results.get(results.size() - 1)).getAppId(): 0, 1);
			}
			else
			{
				
				AppDetail app = (AppDetail) view.getTag();
				if (app != null)
				{
					app.setSource(4);
					AppInteractions.openAppDetail(this, app);
				}
			}
		}
	}
	
	protected void onNewIntent(Intent newIntent)
	{
		String key = newIntent.getStringExtra("search_key");
		searchInput.setText(key);
		startSearch();
		super.onNewIntent(newIntent);
	}
	
	
	private void clearResults()
	{
		if (results != null)
		{
			synchronized (results)
			{
				
				int len = results.size();
				for (int i = 0; i < len; i++)
				{
					
					// Each icon URL is evicted from ImageLoader before the list is emptied,
					// because the entries that hold the URLs are gone once clear runs.
					ImageLoader.evict(((AppDetail)results.get(i)).getIconUrl());
				}
				results.clear();
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Evicts the icons of the remaining results as the screen is destroyed.
		clearResults();
		super.onDestroy();
	}
}
