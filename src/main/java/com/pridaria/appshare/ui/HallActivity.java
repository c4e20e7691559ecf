package com.pridaria.appshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.a.a.misc.BulletinRequest;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model2.Announcement;
import com.app.model2.ApiResult;
import com.app.model2.CommentItem;
import com.app.share.ShareHallRequest;
import com.app.share.ShareListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.adapter.ShareListAdapter;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.widget.CategoryMenu;
import com.pridaria.appshare.widget.HallSelectorPopup;

import java.util.ArrayList;

/**
 * 分享大厅：按大厅模式（标题下拉）和分类（左侧按钮）列出最新的分享，新的在前，末尾一行加载更多；
 * 公告从列表上方淡入淡出。
 */
public class HallActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, TaskProgressListener {

	private static final int LOAD_MORE = 1;
	private static final int LOAD_NEWEST = 2;

	// How long the bulletin stays before it fades out.
	private static final int BULLETIN_DURATION = 5000;

	ListView listView;
	TextView emptyText;
	ShareListAdapter adapter;

	ArrayList<CommentItem> items = new ArrayList<CommentItem>();

	int pageMode = 1;	// 大厅模式：HallSelectorPopup 的选中代码，作为 "type" 发送
	int categoryId = 0;	// 分类 id，作为 "cty" 发送
	String currentCategory;
	boolean refreshing = true;	// 模式或分类变了：下一次结果替换整个列表
	int loadMode = 0; //加载模式：1 加载更多，追加到末尾；2 加载最新，插入到开头

	private boolean loading = false;
	private int sentMode, sentCategoryId;	// 正在加载的请求所用的模式和分类

	View bulletinFrame;
	TextView bulletinTitle;
	TextView bulletinContent;
	boolean bulletinAnimating = false;
	private boolean bulletinLoading = false;

	HallSelectorPopup selectorPopup;
	CategoryMenu categoryMenu;

	Handler handler = new HallHandler(this);

	// A new share or transmit was made: newer shares go in front of the list.
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(4);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.hall, true);

		selectorPopup = new HallSelectorPopup(this);
		selectorPopup.setSelectListener(new HallCategoryListener(this));
		selectorPopup.setOnDismissListener(new HallDismissListener(this));
		createCategoryMenu();

		// Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(refreshReceiver, new IntentFilter("com.buddy.apptao.ui.ACTION_REFRESH_NEW_SHARE"));

		// refreshing starts true, so this first load asks from id 0 and its reply replaces the
		// list.
		loadNewest(pageMode);
		handler.sendEmptyMessage(5);
	}

	@Override
	protected final void onTitleBarReady() {
		currentCategory = getResources().getStringArray(R.array.hall_selector)[0];
		setTitle(currentCategory);
		setTitleBackground(R.drawable.hall_tilte_text_down_bg);
		setTitleClickListener(new HallRefreshListener(this));
		showLeftButton();
		setLeftText(R.string.category);
	}

	@Override
	protected final void onContentReady() {
		emptyText = (TextView) findViewById(R.id.content_empty_text);
		emptyText.setText(R.string.content_empty_share);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(emptyText);
		adapter = new ShareListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Hidden while the first load runs, so "empty" does not flash before data arrives.
		emptyText.setVisibility(View.GONE);

		bulletinFrame = findViewById(R.id.bulletin_frame);
		bulletinTitle = (TextView) bulletinFrame.findViewById(R.id.title);
		bulletinContent = (TextView) bulletinFrame.findViewById(R.id.content);
		bulletinFrame.setVisibility(View.GONE);
	}

	/**
	 * Loads the newest shares of the given mode and the current category. After a change of mode
	 * or category the reply replaces the list; otherwise only shares newer than the first one
	 * shown are asked for, and they go in front.
	 */
	final void loadNewest(int mode) {
		int fromId = 0;
		if (!refreshing && items.size() > 0) {
			fromId = items.get(0).getShareId();
		}
		requestHall(mode, fromId, LOAD_NEWEST);
	}

	/**
	 * Only one request runs at a time; a call made while loading is dropped and is not queued.
	 */
	private void requestHall(int mode, int fromId, int direction) {
		if (!loading) {
			loading = true;
			loadMode = direction;
			// Recorded so onProgress can tell whether the mode or category changed while this
			// request ran.
			sentMode = mode;
			sentCategoryId = categoryId;
			ShareHallRequest hallRequest = new ShareHallRequest();
			hallRequest.setDirection(direction);
			hallRequest.setShareId(fromId);
			hallRequest.setAnchor(mode);
			hallRequest.setClientType(categoryId);

			DataRequest request = app.createRequestParams();
			request.copyFrom(hallRequest);

			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgress(this);
			task.execute(request);
		}
	}

	/**
	 * A category was picked: its label goes on the left button and the list empties until the
	 * reload sent 400 ms later answers.
	 */
	final void resetList(int labelRes) {
		setLeftText(labelRes);
		items.clear();
		adapter.notifyDataSetChanged();
		emptyText.setVisibility(View.GONE);
	}

	final void refreshList() {
		loadNewest(pageMode);
	}

	/**
	 * Builds the floating category menu; the title's left button shows and hides it.
	 */
	final void createCategoryMenu() {
		categoryMenu = new CategoryMenu(this);
		categoryMenu.setListener(new HallTabListener(this));
	}

	final void hidePopupMenu() {
		if (categoryMenu != null) {
			categoryMenu.hide();
		}
	}

	final void showTitleMenu() {
		selectorPopup.setAnchorView(getTitleBar());
		selectorPopup.showBelowAnchor();
	}

	final void loadBulletin() {
		// Cleared by hideLoading; until then, further calls send nothing.
		if (!bulletinLoading) {
			bulletinLoading = true;
			DataRequest request = app.createRequestParams();
			request.copyFrom(new BulletinRequest());

			RequestTask task = new RequestTask();
			task.addListener(new HallLoadListener(this));
			task.execute(request);
		}
	}

	final void hideLoading() {
		bulletinLoading = false;
	}

	final void onBulletinLoaded(Announcement bulletin) {
		if (bulletin != null) {
			bulletinTitle.setText(bulletin.getTitle());
			bulletinContent.setText(bulletin.getContent());
			handler.sendEmptyMessage(7);
		}
	}

	/**
	 * Fades the bulletin in and fades it out again after BULLETIN_DURATION.
	 */
	final void showBulletin() {
		// While one bulletin is animating, another call does nothing.
		if (!bulletinAnimating) {
			bulletinAnimating = true;
			bulletinFrame.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeIn.setAnimationListener(new HallFadeInListener(this));
			bulletinFrame.startAnimation(fadeIn);
			handler.sendEmptyMessageDelayed(6, BULLETIN_DURATION);
		}
	}

	final void hideBulletin() {
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setAnimationListener(new HallFadeOutListener(this));
		bulletinFrame.startAnimation(fadeOut);
	}

	// The bulletin lies over the top of the list; the list's top padding keeps its first row
	// clear of it.
	final void expandBulletinSpacer() {
		// Uses the frame's laid-out height, which is 0 before its first layout.
		listView.setPadding(0, bulletinFrame.getHeight(), 0, 0);
	}

	final void collapseBulletinSpacer() {
		listView.setPadding(0, 0, 0, 0);
	}

	@Override
	public final void onProgress(ResponseEnvelope resp, int state, int statusCode) {
		// The mode or category changed while this request ran: its reply is dropped and the
		// current list is asked for.
		if (sentMode != pageMode || sentCategoryId != categoryId) {
			// Cleared before loadNewest, which would otherwise drop the call as a load already in
			// progress.
			loading = false;
			loadNewest(pageMode);
			return;
		}
		if (resp != null) {
			ApiResult head = resp.getHead();
			if (head != null) {
				if (head.isResult()) {
					ShareListResponse response = ShareListResponse.parse(resp.getData());
					ArrayList list = response.getShares();
					// A page of newer shares says nothing about older ones, so only a first page
					// and "more" set the footer.
					if (loadMode == LOAD_MORE || refreshing || items.isEmpty()) {
						adapter.setShowMore(response.getHasMore());
					}
					// refreshing is cleared only by a successful newest page, so after a failed
					// reload the next load still asks from id 0.
					if (refreshing && loadMode == LOAD_NEWEST) {
						items.clear();
						refreshing = false;
					}
					if (list != null && list.size() > 0) {
						//加载更多时追加到末尾，加载最新时插入到开头
						switch (loadMode) {
						case LOAD_NEWEST:
							// Newer shares go in front, in the order the server sent them.
							items.addAll(0, list);
							break;
						case LOAD_MORE:
							items.addAll(list);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					loadMode = 0; //重置
				} else {
					ApiErrorHandler.handleApiError(this, head);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "网络异常");
		}

		// The empty text was hidden during the first load; it is shown once a reply leaves no
		// rows.
		if (adapter.getCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		}

		// Cleared on every path, including failure, so the user can retry.
		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		// A cancelled dialog must clear the flag, or no later load would be sent.
		loading = false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The last adapter row is the "show more" footer only while the adapter says more exist.
		if (adapter.isShowMore() && position == adapter.getCount() - 1) { //要求显示更多
			int lastId = 0;
			if (items.size() > 0) {
				// Older shares are asked for starting from the last one shown; an empty list sends
				// 0.
				lastId = items.get(items.size() - 1).getShareId();
			}
			requestHall(pageMode, lastId, LOAD_MORE);
		}
	}

	@Override
	protected final void onLeftClick() {
		if (categoryMenu == null) {
			createCategoryMenu();
		}
		if (categoryMenu.isShown()) {
			categoryMenu.hide();
		} else {
			categoryMenu.show();
		}
	}

	/**
	 * Returning false for BACK leaves it to the tab host, which goes back to this tab or exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The floating menu is hidden so it is not left showing while the activity is paused.
		hidePopupMenu();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in onCreate; Android throws for a receiver that is not
		// registered.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
