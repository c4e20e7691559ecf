/*
 * Shows a paged list of private messages in which the row after the last message acts as a "load
 * more" trigger. Pages are fetched through RequestTask with this activity as listener. onProgress
 * appends each page, updates the adapter's hasMore flag and counts the pages loaded. The loading
 * flag keeps at most one request in flight, and tapping a message opens a conversation with its
 * sender.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.model2.ApiResult;
import com.app.model2.CommentInfo;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.message.PrivateListRequest;
import com.app.model.message.PrivateListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TaskProgressListener {
	ListView listView;
	MessageAdapter adapter;
	/**
	 * Number of successful replies so far. It is sent as the request's total, and zero marks the
	 * first page.
	 */
	private int loadedPages = 0;
	ArrayList messages = new ArrayList();
	/**
	 * Set when a request starts and cleared on any reply or cancel, so taps on the load row during
	 * a load are ignored.
	 */
	private boolean loading;

	@Override
	public final void onProgress(ResponseEnvelope data, int id, int count) {
		if (data != null) {
			ApiResult result = data.getHead();
			if (result != null) {
				if (result.isResult()) {
					PrivateListResponse response = PrivateListResponse
							.fromJson(data.getData());
					ArrayList messageList = response.getMessages();
					boolean hasMore = response.getHasMore();
					if (messageList != null && messageList.size() > 0) {
						// The first page replaces whatever the list held and later pages append.
						// Example: after two replies loadedPages is 2, so the next request sends
						// total 2.
						if (loadedPages <= 0) {
							messages.clear();
						}
						messages.addAll(messageList);
					}
					adapter.setHasMore(hasMore);
					adapter.notifyDataSetChanged();
					// The reply is counted even when it carried no messages.
					loadedPages++;
				} else {
					ApiErrorHandler.handleApiError(MessageActivity.this, result);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "\u7f51\u7edc\u5f02\u5e38");
		}

		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first page loads the way the "load more" row loads the next one.
		adapter.setHasMore(true);
		// messages is still empty here, so position 0 equals its size and takes the load-more
		// branch.
		onItemClick(listView, null, messages.size(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		boolean more = adapter.getHasMore();
		// the row after the last message is the "load more" row
		if (more && position == messages.size()) {
			if (!loading) {
				loading = true;
				PrivateListRequest req = new PrivateListRequest();
				req.setTotal(loadedPages);
				req.resetCount();
				DataRequest request = app.createRequestParams();
				request.copyFrom(req);
				RequestTask task = new RequestTask();
				task.showProgress(this);
				task.addListener(this);
				task.execute(new DataRequest[] { request });
			}
		} else {
			// Any other position indexes the message list, and the sender is passed as JSON under
			// "user".
			CommentInfo message = (CommentInfo) messages.get(position);
			Intent intent = new Intent();
			intent.putExtra("user", message.getSender().toJson());
			intent.setClass(this, ConversationActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
