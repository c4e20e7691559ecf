/*
 * Shows one user's shares or transmits as a list, fetched page by page through RequestTask into a
 * single item list that ShareListAdapter renders. onNewIntent reads the type and user id extras
 * and requests the newest page. Tapping the adapter's last row while it shows a more row requests
 * the next page, anchored at the last item's share id. A loading flag lets only one request run at
 * a time, and loadMode records whether onProgress should append the reply or prepend it.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.CommentItem;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.user.ShareListRequest;
import com.app.model.user.ShareListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.ShareListAdapter;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class ShareListActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, TaskProgressListener {

	/**
	 * Sent to the server as the request direction, and also used by onProgress to choose between
	 * appending and prepending.
	 */
	private static final int LOAD_MORE = 1;
	private static final int LOAD_NEWEST = 2;

	ListView listView;
	TextView emptyText;
	ShareListAdapter adapter;

	ArrayList<CommentItem> items = new ArrayList<CommentItem>();

	int type;	// 1 share, otherwise transmit
	int userId;
	int loadMode = 0; //加载模式：1 加载更多，追加到末尾；2 加载最新，插入到开头

	/**
	 * Set while a request is in flight so repeated taps are dropped; cleared by onProgress and
	 * onTaskCancelled.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.hall, true);
		// The first launch reuses onNewIntent, so the extras are read and the first request is
		// made in one place.
		onNewIntent(getIntent());
	}

	@Override
	protected final void onTitleBarReady() {

	}

	@Override
	protected final void onContentReady() {
		emptyText = (TextView) findViewById(R.id.content_empty_text);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(emptyText);
		adapter = new ShareListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * fromId is the share id the page is anchored at, 0 for the newest page; type goes out as the
	 * anchor field. The call does nothing while another request is pending.
	 */
	private void requestList(int fromId, int mode) {
		if (! loading) {
			loading = true;
			loadMode = mode;
			ShareListRequest listRequest = new ShareListRequest();
			listRequest.setDirection(mode);
			listRequest.setShareId(fromId);
			listRequest.setAnchor(type);
			listRequest.setUserId(userId);

			DataRequest request = app.createRequestParams();
			request.copyFrom(listRequest);

			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgress(this);
			task.execute(request);

		}
	}

	@Override
	public final void onProgress(ResponseEnvelope resp, int state, int statusCode) {
		if (resp != null) {
			ApiResult head = resp.getHead();
			if (head != null) {
				if (head.isResult()) {
					ShareListResponse response = ShareListResponse.fromJson(resp.getData());
					ArrayList<CommentItem> list = response.getShares();
					boolean hasMore = response.getHasMore();
					if (list != null) {
						if (list.size() > 0) {
							//加载更多时追加到末尾，加载最新时插入到开头
							switch (loadMode) {
							case LOAD_NEWEST:
								items.addAll(0, list);
								break;
							case LOAD_MORE:
								items.addAll(list);
								break;
							}
						}
					}
					// Updated even when the reply has no items, so an empty last page removes the
					// more row.
					adapter.setShowMore(hasMore);
					adapter.notifyDataSetChanged();
					loadMode = 0; //重置
				} else {
					ToastUtils.showShortToast(this, head.getMessage());
				}
			}
		} else {
			ToastUtils.showShortToast(this, "网络异常");
		}

		// The empty text is revealed only after a reply leaves the adapter empty; onNewIntent
		// hides it before the request.
		if (adapter.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		}

		loading = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		userId = intent.getIntExtra("userId", 0);
		// A missing or non-positive user id closes the screen without any request.
		if (userId > 0) {
			if (type == 1) {
				emptyText.setText(R.string.content_empty_share);
			} else {
				emptyText.setText(R.string.content_empty_transmit);
			}

			if (adapter.getCount() == 0) {
				emptyText.setVisibility(View.GONE);
			}

			// A new intent prepends the newest page onto whatever items are already shown.
			requestList(0, LOAD_NEWEST);
		} else {
			finish();
		}

		super.onNewIntent(intent);

	}

	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// With showMore set, the last adapter position is the more row. If the last item has share
		// id 40, this sends requestList(40, LOAD_MORE); with no items the anchor stays 0.
		if (adapter.isShowMore() && position == adapter.getCount() - 1) { //要求显示更多
			int lastShareId = 0;
			if (items != null && items.size() > 0) {
				CommentItem comment = items.get(items.size() - 1);
				lastShareId = comment.getShareId();
			}
			requestList(lastShareId, LOAD_MORE);
		}
	}

}
