/*
 * Shows one app's comments page by page and posts new ones. loadComments sends the last loaded
 * comment's value with the page counter; onProgress appends to the shared comments list that
 * CommentAdapter reads, or replaces it on the first page, and the loading flag keeps one request
 * in flight. Tapping the adapter's trailing more row loads the next page. The send button posts
 * trimmed input through AppInteractions, and CommentSendListener applies the result by prepending
 * the new comment; tapping a nickname puts an at-mention of that user at the front of the input.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;

import java.util.ArrayList;

/**
 * 应用评论页。
 * 
 */
@SuppressWarnings("unchecked")
public final class CommentPage extends BaseWidget implements View.OnClickListener,
		AdapterView.OnItemClickListener, TaskProgressListener {
	
	/**
	 * Set through setApp before onResume, since loadComments reads its id.
	 */
	com.app.model2.AppDetail currentApp;
	
	ListView list;
	TextView emptyText;

	EditText input;
	Button sendButton;

	/**
	 * Pages loaded so far. At 0 the next reply replaces the list, and each parsed reply increments
	 * it.
	 */
	int page;
	/**
	 * Shared with CommentAdapter and CommentSendListener; the constructor creates it, so it is
	 * never null.
	 */
	ArrayList<com.app.model2.CommentInfo> comments;

	CommentAdapter commentAdapter;
	com.pridaria.appshare.helper.CommentListener sendListener;
	
	com.pridaria.appshare.helper.EmoticonManager emoticonManager;

	private boolean loading = false;

	private void loadComments() {
		// The cursor is getCount of the last loaded comment, or 0 when nothing has loaded yet.
		int lastCommentId = 0;
		
		if (comments != null && comments.size() > 0) {
			lastCommentId = comments.get(comments.size() - 1).getCount();
		}

		// On a first load the empty message stays hidden until the reply decides it.
		if (lastCommentId == 0) {
			emptyText.setVisibility(View.GONE);
		}
		
		if (!loading) {
			loading = true;

			com.app.model.request.AppCommentsRequest commentsRequest = new com.app.model.request.AppCommentsRequest();
			commentsRequest.setAppId(currentApp.getAppId());
			commentsRequest.setCommentId(lastCommentId);
			// The page counter is sent in the total field.
			commentsRequest.setTotal(page);

			DataRequest dataRequest = activity.createRequest();
			dataRequest.copyFrom(commentsRequest);

			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgress(activity);
			task.execute(dataRequest);
		}
	}

	public final void onProgress(ResponseEnvelope response, int progress, int step) {
		if (response != null) {
			com.app.model2.ApiResult head = response.getHead();
			
			if (head != null) {
				if (head.isResult()) {
					String data = response.getData();
					
					com.app.model.request.MessageListResponse listResponse = com.app.model.request.MessageListResponse.parse(data);
					
					if (listResponse != null) {
						ArrayList<com.app.model2.CommentInfo> messages = listResponse.getMessages();
						boolean hasMore = listResponse.getHasMore();

						// Page 0 replaces any earlier comments instead of appending to them.
						if (page == 0) {
							comments.clear();
						}
						if (messages != null && messages.size() > 0) {
							comments.addAll(messages);
						}
						
						// The server's has-more flag toggles the adapter's trailing more row.
						commentAdapter.setMoreEnabled(hasMore);
						commentAdapter.notifyDataSetChanged();
						
						// Advanced only after a parsed reply, so a failed request asks for the
						// same page again.
						page++;
					}
				} else {
					com.pridaria.appshare.helper.ApiErrorHandler.handleApiError(activity, head);
				}
			}
		} else {
			com.pridaria.appshare.helper.ToastUtils.showShortToast(activity, "网络异常");
		}
		
		// Also runs after failures: an adapter count of 0 shows the empty-comments message.
		if(commentAdapter.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.content_empty_comment);
		}

		// Cleared on every path so later resumes and more-row taps can load again.
		loading = false;
	}

	public CommentPage(BaseTabActivity activity) {
		super(activity);
		
		comments = new ArrayList<com.app.model2.CommentInfo>();
		// The listener keeps a reference to this page so it can update the input and the list once
		// a post returns.
		sendListener = new CommentSendListener(this);
		
		emoticonManager = com.pridaria.appshare.helper.EmoticonManager.getInstance(activity.getApplicationContext());
	}

	public final void setApp(com.app.model2.AppDetail app) {
		this.currentApp = app;
	}

	// 任务取消时复位。
	public final void onTaskCancelled() {
		loading = false;
	}

	// 初始化
	public final void init() {
		setContentLayout(R.layout.tab_app_comment);
	}

	// 绑定视图
	protected final void bindViews() {
		list = (ListView) rootView.findViewById(R.id.list);
		emptyText = (TextView) findView(R.id.content_empty_text);
		
		// The scroll container, not the text view itself, is the list's empty view.
		list.setEmptyView(findView(R.id.scroll));
		
		commentAdapter = new CommentAdapter(this);
		list.setAdapter(commentAdapter);
		list.setOnItemClickListener(this);

		input = (EditText) rootView.findViewById(R.id.input);

		sendButton = (Button) rootView.findViewById(R.id.send);
		sendButton.setOnClickListener(this);
	}

	// 暂停
	public final void onPause() {
		// Ignored.
	}

	// 恢复显示。
	public final void onResume() {
		loadComments();
	}

	public final void onClick(View viewClicked) {
		switch (viewClicked.getId()) {
		case R.id.send: {
			// Only sends when the network is up and the user is logged in.
			if (activity.getApp().isNetworkAvailable() && activity.getApp().checkLogin(activity)) {
				// Input is trimmed and then passed through trimSpaces; an empty result only shows
				// a toast.
				String text = StringUtils.trimSpaces(input.getText().toString().trim());
				if(!StringUtils.isEmpty(text)) {
					// Nothing is posted while no app is set.
					if(currentApp != null) {
						AppInteractions.commentApp(activity, activity.createRequest(),
								currentApp.getAppId(), text, sendListener);
					}
				} else {
					ToastUtils.showShortToast(activity, R.string.can_not_send_empty_message);
				}
			}
			
			break;
		}
		
		case R.id.nickname: {
			// The tag is the sender set by CommentAdapter, or null for a comment without one.
			com.app.model2.UserInfo user = (com.app.model2.UserInfo) viewClicked.getTag();
			if(user != null) {
				// The mention is inserted at the start, ahead of anything already typed.
				input.getText().insert(0, resources.getString(R.string.at_somebody, user.getNickname()));
			}
			
			break;
		}
		}
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the comment count is the more row, which exists only while more is
		// enabled.
		if (position == comments.size()) {
			loadComments();
		}
	}
}
