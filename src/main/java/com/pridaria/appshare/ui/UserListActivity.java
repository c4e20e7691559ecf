/*
 * Shows a paged list of users for a given user id, either the follows (type 1) or the fans (type
 * 2), and opens a profile when a row is tapped. onNewIntent reads the extras and starts the first
 * page. loadNextPage sends a FollowListRequest through a RequestTask with this activity as its
 * listener. onProgress then merges the result into items, which the adapter shares. The loading
 * flag allows one request at a time and is cleared by onProgress or onTaskCancelled.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.app.model.user.FollowListRequest;
import com.app.model.user.FollowListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.UserListAdapter;
import com.pridaria.appshare.helper.AppActions;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class UserListActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, TaskProgressListener {
	
	TextView emptyView;
	ListView listView;
	
	UserListAdapter adapter;
	
	/**
	 * Shared with UserListAdapter by reference, so changes here show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<UserInfo> items = new ArrayList<UserInfo>();
	
	/**
	 * Set to 1 when a request starts and back to 0 after a page comes back successfully.
	 */
	int requestState = 0;
	/**
	 * Counts successful pages; 0 means the next non-empty result replaces the list instead of
	 * being appended to it.
	 */
	int page = 0;
	int userId;
	int type;
	boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// emptyView and adapter are assigned in onContentReady and used by onNewIntent on the next
		// line, so they must be set up by this point.
		initTitleLayout(R.layout.list, true);
		onNewIntent(getIntent());
	}
	
	private void loadNextPage() {
		// Drops calls while a request is in flight, so repeated footer taps cannot send duplicate
		// requests.
		if(loading) {
			return;
		}
		
		loading = true;
		int flag = 0;
		
		// Maps type to the request anchor: types 1 and 2 pass through, and any other type sends 0.
		switch(type) {
		case 1:
			flag = 1;
			break;
		case 2:
			flag = 2;
			break;
		}
		
		//根据已保存的最后一条记录，获取下一页数据
		int indexId = 0;
		// The last loaded user's id is the cursor for the next page; for example, if the list ends
		// with user 57 the request carries index id 57, and an empty list sends 0.
		if(items != null && items.size() > 0) {
			indexId = items.get(items.size() - 1).getUserId();
		}
		
		// Hides the empty message while the first page loads; onProgress shows it again if nothing
		// arrives.
		if(adapter.getCount() == 0) {
			emptyView.setVisibility(View.GONE);
		}
		
		requestState = 1;
		FollowListRequest dataRequest = new FollowListRequest();
		dataRequest.setAnchor(flag);
		dataRequest.resetCount();
		dataRequest.setIndexId(indexId);
		dataRequest.setUserId(userId);
		// The count of pages loaded so far is sent as the total field.
		dataRequest.setTotal(page);
		
		DataRequest request = app.createRequestParams();
		request.copyFrom(dataRequest);
		RequestTask task = new RequestTask();
		task.addListener(this);
		task.execute(request);
	}
	
	private void clearItems() {
		if(items != null) {
			// Locks the list while each avatar URL is evicted from the image cache and the list is
			// cleared.
			synchronized (items) {
				int size = items.size();
				for(int i = 0; i < size; i++) {
					UserInfo bean = items.get(i);
					ImageLoader.evict(bean.getAvatarUrl());
				}
				items.clear();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		//清空所有缓存
		clearItems();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A missing userId extra defaults to 0, which fails the check below and closes the
		// activity.
		userId = intent.getIntExtra("userId", 0);
		type = intent.getIntExtra("type", 0);
		if(userId > 0) {
			// Type 1 gets the empty-follow text, and every other type, including 0, gets the
			// empty-fans text.
			if(type == 1) {
				emptyView.setText(R.string.content_empty_follow);
			}else {
				emptyView.setText(R.string.content_empty_fans);
			}
			loadNextPage();
			// Sets the title from type, now that type is known.
			this.onTitleBarReady();
		}else {
			UserListActivity.this.finish();
		}
	}

	@Override
	protected void onTitleBarReady() {
		// Any type other than 1 or 2 leaves the title unchanged.
		if(type == 2) {
			setTitle(R.string.fans);
		}else if(type == 1) {
			setTitle(R.string.follow);
		}
	}

	@Override
	protected void onContentReady() {
		emptyView = (TextView) findViewById(R.id.content_empty_text);
		listView = (ListView) findViewById(R.id.list);
		// The list switches to emptyView on its own whenever the adapter is empty.
		listView.setEmptyView(emptyView);
		adapter = new UserListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When more pages are available, position items.size() is the row just after the last
		// user, and tapping it loads the next page; every other row carries its UserInfo in the
		// view tag.
		if(adapter.isHasMore() && position == items.size()) {
			loadNextPage();
		}else {
			UserInfo user = (UserInfo) view.getTag();
			if(user != null) {
				AppActions.openProfile(this, user.getUserId());
			}
		}
	}

	@Override
	public void onProgress(ResponseEnvelope responseEnvelope, int flag, int progress) {
		if(responseEnvelope != null) {
			ApiResult apiResult = responseEnvelope.getHead();
			if(apiResult != null) {
				if(apiResult.isResult()) {
					FollowListResponse response = FollowListResponse.fromJson(responseEnvelope.getData());
					ArrayList<UserInfo> users = response.getUsers();
					boolean more = response.getHasMore();
					if(users != null && users.size() > 0) {
						// On the first page, old entries are evicted and cleared before the new
						// users are inserted; an empty first page keeps the old entries.
						if (page == 0) {// 第一次加载，先清除数据集
							clearItems();
							items.addAll(0, users);
						} else {// 继续加载数据
							items.addAll(users);
						}
					}
					
					// hasMore and the page counter are updated even when the page comes back
					// empty.
					adapter.setHasMore(more);
					adapter.notifyDataSetChanged();
					requestState = 0;
					page++;
				}else {
					// An API failure shows its message in a toast and leaves page unchanged, so
					// the next call asks for the same page again.
					ToastUtils.showShortToast(this, apiResult.getMessage());
				}
			}
		}else {
			ToastUtils.showShortToast(this, "网络异常");
		}
		// Shown after any outcome that leaves the adapter empty, failures included.
		if(adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// Cleared on every response path, so the next page can be requested.
		loading = false;
	}
	
	@Override
	public void onTaskCancelled() {
		// A cancelled task also releases the guard, while page and items stay as they were.
		loading = false;
	}
}
