/*
 * Paged list of one user's apps: favorites when the intent's "type" is 1, installed apps when it
 * is 2. onNewIntent reads "userId" and "type", sets the empty-view text and requests the first
 * page, or finishes when userId is 0 or less. Each request sends the last shown app's id and the
 * page counter, and onProgress appends the reply. A "more" row at the end of the adapter loads the
 * next page when clicked. Icons of dropped items are evicted from ImageLoader.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.AppListAdapter;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.user.FavoritedAppListResponse;
import com.app.model.user.FavoritedRequest;
import com.app.model.user.InstalledAppRequest;
import com.app.model2.ApiResult;
import com.app.model2.AppDetail;

import java.util.ArrayList;

public class AppListActivity extends CustomTitleActivity implements
		AdapterView.OnItemClickListener, TaskProgressListener {
	AppListAdapter adapter;
	/**
	 * 1 means favorites and 2 means installed; requestNextPage sends no request for any other
	 * value.
	 */
	int listType;
	ListView listView;
	ArrayList items = new ArrayList();
	int loadState = 0;
	/**
	 * Counts successful replies; 0 means the next reply is the first page. It is sent as the
	 * request's total.
	 */
	int pageIndex;
	TextView emptyView;
	int userId;
	boolean loading = false;

	// Requests the next page of the list.
	private void requestNextPage() {
		// Stops a second page request while one is pending; onProgress and onTaskCancelled clear
		// the flag.
		if (loading) {
			return;
		}
		loading = true;
		// The id of the last item in the list is the paging cursor, and 0 when the list is empty.
		// For example, a list ending with appId 57 sends indexId 57.
		int id = 0;
		if (items != null) {
			if (items.size() > 0) {
				id = ((AppDetail) items.get(items.size() - 1)).getAppId();
			}
		}

		// The empty text is hidden while the first page loads; onProgress shows it again if
		// nothing arrives.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.GONE);
		}

		DataRequest dataReq = null;
		RequestTask task = null;
		switch (listType) {
		case 1: // 收藏
		{
			FavoritedRequest req = new FavoritedRequest();
			req.setUserId(userId);
			req.setIndexId(id);
			req.setTotal(pageIndex);

			dataReq = app.createRequestParams();
			dataReq.copyFrom(req);

			task = new RequestTask();
			task.addListener(this);
			task.showProgress(this);
			task.execute(new DataRequest[] { dataReq });

			break;
		}
		case 2: // 已安装
		{
			InstalledAppRequest req = new InstalledAppRequest();
			req.setIndexId(id);
			req.setTotal(pageIndex);
			req.setUserId(userId);

			dataReq = app.createRequestParams();
			dataReq.copyFrom(req);

			task = new RequestTask();
			task.addListener(this);
			task.showProgress(this);
			task.execute(new DataRequest[] { dataReq });

			break;
		}
		
		}// end switch

	}

	private void clearItems() {
		if (items != null) {
			// Each icon URL is evicted from ImageLoader before the items are dropped, so cached
			// icons go with them.
			synchronized (items) {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					AppDetail detail = ((AppDetail) items.get(i));
					ImageLoader.evict(detail.getIconUrl());
				}
				items.clear();
			}
		}
	}

	@Override
	public final void onProgress(ResponseEnvelope envelope, int step, int total) {
		if (null != envelope) {
			ApiResult head = envelope.getHead();
			if (null != head) {
				if (head.isResult()) {
					// Replies for both list types are parsed with the same response class.
					FavoritedAppListResponse resp = FavoritedAppListResponse
							.fromJson(envelope.getData());

					ArrayList apps = resp.getApps();
					boolean hasMoreItem = resp.getHasMore();
					if (apps != null && apps.size() > 0) {

						// The first page replaces whatever is listed instead of adding to it; an
						// empty reply clears nothing.
						if (pageIndex == 0) {
							clearItems();
							items.addAll(0, apps);
						} else {
							items.addAll(apps);
						}

					}
					adapter.setHasMore(hasMoreItem);
					adapter.notifyDataSetChanged();
					loadState = 0;
					// pageIndex advances on every successful reply, even one with no apps.
					pageIndex++;

				} else {
					ToastUtils.showShortToast(this, head.getMessage());
				}

			}
		} else {
			ToastUtils.showShortToast(this, "网络异常");
		}
		// Runs after success, an error message or a network failure, so an empty list always shows
		// the empty text.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}

		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	protected final void onTitleBarReady() {
		

		if (this.listType == 1) {
			setTitle(R.string.favorited);
		} else if (this.listType == 2) {
			setTitle(R.string.installed);
		}
	}

	@Override
	protected final void onContentReady() {

		emptyView = (TextView) findViewById(R.id.content_empty_text);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(emptyView);
		adapter = new AppListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.list, true);
		onNewIntent(getIntent());

	}

	@Override
	protected void onDestroy() {
		clearItems();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// With more data available, the adapter shows an extra row at position items.size(); for
		// example, with 20 items, a click at position 20 loads the next page.
		if (adapter.isHasMore() && position == items.size()) {
			requestNextPage();
		} else {

			// The clicked row's AppDetail comes from its view tag; a row without one is ignored.
			AppDetail detail = (AppDetail) view.getTag();

			if (null != detail) {
				detail.setSource(3);
				AppInteractions.openAppDetail(this, detail);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		userId = intent.getIntExtra("userId", 0);
		listType = intent.getIntExtra("type", 0);
		// A missing or non-positive userId closes the screen without any request.
		if (userId > 0) {

			if (listType == 1) { // 收藏
				emptyView.setText(R.string.content_empty_favorited);
			} else {
				emptyView.setText(R.string.content_empty_install);
			}

			requestNextPage();
			// The title is set again because listType is known only from this intent.
			onTitleBarReady();
		} else {
			finish();
		}
	}
}
