/*
 * Runs a keyword search for users and lists the results, paging with a load-more row. The flow
 * matches the app search: the intent's search_key or the button starts a fresh mode 2 request.
 * Tapping the position just past the last user asks for more with mode 1 and that user's id, and
 * onProgress appends or replaces rows according to searchMode. It also counts pages in pageIndex
 * and sends that count with each request. Tapping a user opens that user's profile.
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
import com.app.model2.UserInfo;
import com.a.a.a.a.search.SearchUserRequest;
import com.a.a.a.a.search.SearchUserResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.UserListAdapter;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class SearchUserResult extends CustomTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TaskProgressListener
{
	
	EditText searchInput;
	
	Button submitButton;
	
	ListView resultList;
	TextView emptyText;
	UserListAdapter adapter;
	ArrayList results = new ArrayList();
	
	int searchMode = 0;
	/**
	 * Counts successful replies for the current key. startSearch resets it to 0 and each request
	 * sends it as the total. Example: a new search sends 0, the first load-more sends 1, and the
	 * next sends 2.
	 */
	int pageIndex = 0;
	
	/**
	 * True once a reply for searchKey has succeeded, which lets startSearch skip repeating a key
	 * that is already loaded.
	 */
	boolean keyLoaded = false;
	
	private boolean loading = false;
	
	String searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.initTitleLayout(R.layout.search_result, true);
		
		// onNewIntent writes to searchInput, which is bound only in onContentReady, so that
		// callback must already have run by this point.
		onNewIntent(getIntent());
	}
	
	@Override
	protected final void onTitleBarReady()
	{
		super.setTitle(R.string.search_user);
	}
	
	@Override
	protected final void onContentReady()
	{
		
		searchInput = (EditText) findViewById(R.id.search_input);
		submitButton = (Button) findViewById(R.id.search_btn);
		submitButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.content_empty_text);
		// The text is set once here, because onProgress only switches its visibility.
		emptyText.setText(R.string.content_empty_search);
		resultList = (ListView) findViewById(R.id.list);
		resultList.setEmptyView(emptyText);
		adapter = new UserListAdapter(this, results);
		adapter.enableHighlight();
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);
	}
	
	
	@Override
	public final void onTaskCancelled()
	{
		
		// Only the guard is reset, so a later tap can send a request again. The empty text keeps
		// its current visibility.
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
		if (!key.equals(searchKey) || !keyLoaded)
		{
			if (!TextUtils.isEmpty(key))
			{
				
				searchKey = key;
				keyLoaded = false;
				clearResults();
				adapter.notifyDataSetChanged();
				// Must be reset before requestSearch, because requestSearch sends pageIndex as the
				// total.
				pageIndex = 0;
				if (adapter.getCount() == 0)
				{
					// Hidden while the first page loads, so the no-results text does not appear
					// before a reply.
					emptyText.setVisibility(View.GONE);
				}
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
					SearchUserResponse response = SearchUserResponse.parse(data.getData());
					ArrayList users = response.getUsers();
					boolean hasMore = response.getHasMore();
					if (users != null && users.size() > 0)
					{
						switch (searchMode)
						{
							case 1:
							{
								//more
								results.addAll(users);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
								break;
							}
							case 2:
							{
								//new
								clearResults();
								results.addAll(0, users);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
								resultList.setSelection(0);
								break;
							}
						
						}
					}
					searchMode = 0;
					keyLoaded = true;
					// This also counts a reply with no users, so the next request sends a higher
					// total.
					pageIndex++;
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
		// Shown after any reply, successful or not, that leaves the list empty.
		if (adapter.getCount() == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
		}
		
		loading = false;
	}
	
	private void requestSearch(int userId, int mode)
	{
		if (!loading)
		{
			loading = true;
			searchMode = mode;
			SearchUserRequest request = new SearchUserRequest();
			request.setDirection(mode);
			request.setUserId(userId);
			request.setTotal(pageIndex);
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
			
			if (adapter.isHasMore() && pos == results.size())
			{
				
				// With 15 users, a tap at position 15 while more are available sends the id of
				// results.get(14) as the anchor, with mode 1.
				requestSearch(results != null && results.size() > 0 ? ((UserInfo)results.get(results.size() - 1)).getUserId(): 0, 1);
			}
			else
			{
				
				UserInfo info = (UserInfo) view.getTag();
				if (info != null)
				{
					Navigator.openProfile(this, info.getUserId());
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
					
					// Avatar URLs are evicted before clear, because clear drops the entries that
					// hold them.
					ImageLoader.evict(((UserInfo)results.get(i)).getAvatarUrl());
				}
				results.clear();
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		clearResults();
		super.onDestroy();
	}
}
