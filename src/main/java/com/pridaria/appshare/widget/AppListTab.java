package com.pridaria.appshare.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.CommentInfo;
import com.app.model2.UserInfo;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.message.PrivateListRequest;
import com.app.model.message.PrivateListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.EmoticonManager;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;

import java.util.ArrayList;

/**
 * Tab that lists private messages, loaded page by page.
 */
public final class AppListTab extends BaseWidget implements AdapterView.OnItemClickListener, TaskProgressListener {
	
	/**
	 * Message list view.
	 */
	ListView listView;
	
	/**
	 * Content view that optionally displays a content empty message.
	 */
	TextView emptyText;
	
	/**
	 * Message list adapter.
	 */
	MessageListAdapter adapter;
	
	/**
	 * True if a refresh was requested, and as a result, the tab should do a top
	 * level reload.
	 */
	boolean refreshRequested;
	
	/**
	 * Page index.
	 */
	private int pageIndex = 0;
	
	/**
	 * Loaded messages.
	 */
	ArrayList items = new ArrayList();
	
	/**
	 * Request pending. Left without an initializer: init, run from the super constructor, sets it
	 * for the first page, and an initializer would clear it again afterwards.
	 */
	private boolean loading;
	
	EmoticonManager emoticonManager;
	
	/**
	 * The EmoticonManager is taken from the application context so this tab does not keep the
	 * activity alive.
	 */
	public AppListTab(BaseTabActivity parent) {
		super(parent);
		emoticonManager = EmoticonManager.getInstance(parent.getApplicationContext());
	}
	
	/**
	 * Resets to the first page; the response for page 0 replaces the list rather than adding to
	 * it. The request goes out even while another page is pending.
	 */
	private void reload(boolean showProgressIndicator) {
		pageIndex = 0;
		refreshRequested = false;
		emptyText.setVisibility(View.GONE);
		loading = false;
		requestPage(showProgressIndicator);
	}
	
	private void requestPage(boolean showProgressIndicator) {
		// Only one request runs at a time; requests made while one is pending are dropped, not
		// queued, except a reload's.
		if (!loading) {
			loading = true;
			PrivateListRequest request = new PrivateListRequest();
			request.setTotal(pageIndex);
			request.resetCount();
			DataRequest dataRequest = activity.createRequest();
			dataRequest.copyFrom(request);
			// The page index comes back with the reply, so each reply is placed as the page it is.
			dataRequest.setStatus(pageIndex);
			RequestTask task = new RequestTask();
			if (showProgressIndicator) {
				task.showProgress(activity);
			}
			task.addListener(this);
			task.execute(dataRequest);
		}
	}
	
	private boolean hasUnread() {
		int unreadCount = 0;
		// Sums the unread counts over the loaded messages; any nonzero total counts as unread.
		if (null != items && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				CommentInfo info = (CommentInfo) items.get(i);
				unreadCount += info.getNewCount();
			}
		}
		return unreadCount != 0;
	}
	
	/**
	 * Reloads after returning successfully from the message page.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode) {
		// Request code 10 is the one this tab treats as the message page.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			reload(false);
		}
	}

	@Override
	public final void onProgress(ResponseEnvelope result, int taskId, int page) {
		if (result != null) {
			ApiResult head = result.getHead();
			if (head != null) {
				if (head.isResult()) {
					PrivateListResponse response = PrivateListResponse.fromJson(result.getData());
					if (response != null) {
						ArrayList messages = response.getMessages();
						boolean hasMore = response.getHasMore();
						if (messages != null && messages.size() > 0) {
							// Later pages add to the list; page 0 replaces it and scrolls to the
							// top.
							if (page > 0) {
								items.addAll(messages);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
							} else {
								items.clear();
								items.addAll(messages);
								adapter.setHasMore(hasMore);
								adapter.notifyDataSetChanged();
								listView.setSelectionFromTop(0, 0);
								// When the first page has nothing unread, a broadcast tells
								// listeners there are no new messages.
								if(!hasUnread()){
									activity.sendBroadcast(new Intent("com.pridaria.appshare.service.ACTION_NOT_NEW_MESSAGE"));
								}
							}
							// The page advances only when the response held messages, so an empty
							// page is asked for again on the next load.
							pageIndex = page + 1;
						} else if (page == 0) {
							// An empty first page leaves nothing of the old list.
							items.clear();
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					ApiErrorHandler.handleApiError(activity, head);
				}
			}
		} else {
			// Reads "network error".
			ToastUtils.showShortToast(activity, "网络异常");
		}
		// The empty text is shown only after a response, so it does not flash while the first page
		// loads.
		if(adapter.getCount() == 0){
			emptyText.setVisibility(View.VISIBLE);
		}
		// Cleared on success and failure alike, so the next request is always allowed.
		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		// Clears a flag left set when a request did not report back before.
		loading = false;
	}

	@Override
	public final void init() {
		this.setContentLayout(R.layout.list);
		requestPage(true);
	}

	@Override
	protected final void bindViews() {
		listView = (ListView) findView(R.id.list);
		emptyText = (TextView) findView(R.id.content_empty_text);
		emptyText.setText(R.string.content_empty_message_list);
		listView.setEmptyView(emptyText);
		adapter = new MessageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		emptyText.setVisibility(View.GONE);
	}
		
	/**
	 * Releases the cached user images and clears the list.
	 */
	@Override
	public final void onPause() {
		// Frees the user images and empties the list; onResume loads it again.
		onReload();
	}
		
	/**
	 * Reloads the first page.
	 */
	@Override
	public final void onResume() {
		reload(true);
	}

	/**
	 * Reloads if there are unread messages or a refresh was requested.
	 */
	@Override
	public final void onStop() {
		if (hasUnread() || refreshRequested) reload(false);
		super.onStop();
	}

	/**
	 * Evicts the user images of the loaded messages and clears the list.
	 */
	@Override
	protected final void onReload() {
		// Images are evicted before the list is cleared, since the users are reached only through
		// the items.
		if (items != null) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				UserInfo user = ((CommentInfo)items.get(i)).getSender();
				if (user != null) {
					ImageLoader.evict(user.getAvatarUrl());
				}
			}
		}
		items.clear();
	}

	/**
	 * 通知刷新.
	 */
	public final void requestRefresh() {
		refreshRequested = true;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row right after the last message is the footer, shown only while more pages exist.
		if (adapter.getHasMore() && position == items.size()) {
			// the footer row loads the next page
			requestPage(true);
		} else {
			Object object = view.getTag();
			if (object != null) {
				CommentInfo comment = (CommentInfo)object;
				Navigator.openConversation(activity, comment.getSender());
			}
			
		}
	}

}
