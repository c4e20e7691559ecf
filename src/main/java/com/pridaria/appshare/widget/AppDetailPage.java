/*
 * Shows one app's detail tab by requesting the pending app's id on resume and filling the version,
 * size, vote counts, description and a thumbnail gallery from the reply. onResume starts a
 * RequestTask with this page as listener, and onProgress handles the result; onProgress and
 * onTaskCancelled both clear the loading flag, so only one detail request runs at a time. The
 * loaded detail replaces app, its big thumbnail URLs are copied into thumbUrls for ThumbAdapter,
 * and it is reported to the DetailListener. The obtain button opens the market dialog, and tapping
 * a thumbnail opens ImageFlowActivity at that position.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;
import com.pridaria.appshare.ui.ImageFlowActivity;

import java.util.ArrayList;

public final class AppDetailPage extends BaseWidget implements View.OnClickListener,
		AdapterView.OnItemClickListener, TaskProgressListener {
	/**
	 * The app whose id is requested; it must be set through setPendingApp before onResume, which
	 * reads its id directly.
	 */
	com.app.model2.AppDetail pendingApp;
	/**
	 * The detail from the last successful load; it stays null until then, and the thumbnail click,
	 * stop and reload paths do nothing while it is null.
	 */
	com.app.model2.AppDetail app;
	/**
	 * Backing list read by ThumbAdapter; it stays empty unless the wifi preference allows
	 * thumbnails, so the gallery falls back to emptyText.
	 */
	ArrayList<String> thumbUrls = new ArrayList<String>();

	EdgeScrollView scrollView;
	TextView versionText;
	TextView sizeText;
	TextView supportText;
	TextView opposeText;
	Gallery thumbsGallery;
	TextView emptyText;
	ThumbAdapter thumbAdapter;
	TextView descriptionText;
	Button obtainButton;

	DetailListener listener;

	/**
	 * True while a detail request is in flight. onResume sets it, and a reply or a cancellation
	 * clears it, so repeated resumes do not start duplicate requests.
	 */
	private boolean loading = false;

	/**
	 * Called with the task's result. A null response is treated as a network failure, and a head
	 * that is not a success goes to the shared API error handler. On success the parsed favorite
	 * status carries the detail, which updates every text field, rebuilds thumbUrls and is passed
	 * to the listener with its favorited flag.
	 */
	public final void onProgress(ResponseEnvelope response, int progress, int step) {
		// onResume hides the empty text, so it is made visible again here before any message is
		// set below.
		emptyText.setVisibility(View.VISIBLE);
		
		if (response != null) {
			com.app.model2.ApiResult head = response.getHead();
			if (head != null) {
				if (head.isResult()) {
					String data = response.getData();

					com.app.model.request.AppFavoriteStatus favoriteStatus = com.app.model.request.AppFavoriteStatus.parse(data);
					if (favoriteStatus != null) {
						com.app.model2.AppDetail detail = favoriteStatus.getApp();
						boolean favorited = favoriteStatus.isFavorited();
						
						if (detail != null) {
							app = detail;
							
							versionText.setText(resources.getString(R.string.app_version, detail.getVersion()));
							sizeText.setText(resources.getString(R.string.app_size, detail.getSize()));
							supportText.setText(String.valueOf(detail.getSupport()));
							opposeText.setText(String.valueOf(detail.getOppose()));
							
							descriptionText.setText(detail.getDesc());
							
							// Cleared before refilling, so a reload does not append a second copy
							// of the URLs.
							thumbUrls.clear();
							if(app.getBigThumbUrls() != null && !app.getBigThumbUrls().isEmpty()) {
								// The preference defaults to true, so when it was never set,
								// thumbnails load only over wifi.
								boolean thumbsOnlyOnWifi = activity.getApp().getPrefs().getBoolean("load_thumb_only_wifi", true);

								if(thumbsOnlyOnWifi) {
									// NetworkState reads the live state, so wifi is read
									// without a refresh.
									
									boolean wifiConnected = com.pridaria.appshare.net.NetworkState.isWifiConnected();
									if(!wifiConnected) {
										// Off wifi the list stays empty and the gallery's empty
										// text explains why.
										emptyText.setText(R.string.only_wifi_load_thumb);
									} else {
										thumbUrls.addAll(app.getBigThumbUrls());
										
										thumbAdapter.notifyDataSetChanged();
									}
								} else {
									thumbUrls.addAll(app.getBigThumbUrls());
									
									thumbAdapter.notifyDataSetChanged();
								}
							} else {
								// With no thumbnail URLs at all, only the empty message is set.
								emptyText.setText(R.string.content_empty_thumbs);
							}

							if (listener != null) {
								listener.onDetailLoaded(detail, favorited);
							}
						}
					}
				} else {
					com.pridaria.appshare.helper.ApiErrorHandler.handleApiError(activity, head);
				}
			}
		} else {
			com.pridaria.appshare.helper.ToastUtils.showShortToast(activity, "网络异常");
		}
		
		// Cleared on every path, failures included, so the next onResume can request again.
		loading = false;
	}

	public AppDetailPage(BaseTabActivity activity) {
		super(activity);
	}

	public final void setPendingApp(com.app.model2.AppDetail app) {
		this.pendingApp = app;
	}

	public final void setListener(DetailListener listener) {
		this.listener = listener;
	}

	// 任务取消时复位。
	public final void onTaskCancelled() {
		loading = false;
	}

	// 初始化
	public final void init() {
		setContentLayout(R.layout.tab_app_detail);
	}

	// 绑定视图
	protected final void bindViews() {
		scrollView = (EdgeScrollView) findView(R.id.scroll);
		scrollView.setSolidColor(resources.getColor(R.color.medium_gray));
		versionText = (TextView) findView(R.id.version);
		sizeText = (TextView) findView(R.id.size);
		supportText = (TextView) findView(R.id.support);
		opposeText = (TextView) findView(R.id.oppose);

		thumbsGallery = (Gallery) findView(R.id.thumbs);
		emptyText = (TextView) findView(R.id.content_empty_text);
		thumbsGallery.setEmptyView(emptyText);
		thumbsGallery.setOnItemClickListener(this);
		
		thumbAdapter = new ThumbAdapter(this);
		thumbsGallery.setAdapter(thumbAdapter);

		descriptionText = (TextView) findView(R.id.description);
		obtainButton = (Button) findView(R.id.obtain);
		obtainButton.setOnClickListener(this);
	}

	// 暂停
	public final void onPause() {
		// Pausing evicts this app's cached thumbnail images through onReload.
		onReload();
	}

	// 恢复显示。
	public final void onResume() {
		// Skipped while an earlier request is still pending.
		if(!loading) {
			loading = true;
			
			// Hidden while loading so no stale message shows; onProgress shows it again.
			emptyText.setVisibility(View.GONE);
			
			com.app.model.request.AppDetailRequest appDetailRequest = new com.app.model.request.AppDetailRequest();
			appDetailRequest.setAppId(pendingApp.getAppId());
			
			// The activity's base request gets the app-id request's fields copied in before it is
			// sent.
			DataRequest dataRequest = activity.createRequest();
			dataRequest.copyFrom(appDetailRequest);
			
			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgress(activity);
			task.execute(dataRequest);
		}
	}

	// 停止
	public final void onStop() {
		// Refreshes the gallery only once a detail with thumbnail URLs has loaded.
		if (app != null && app.getBigThumbUrls() != null) {
			thumbAdapter.notifyDataSetChanged();
		}

		super.onStop();
	}

	// 重新载入
	public final void onReload() {
		if (app != null) {
			// Evicts the detail's big thumbnail URLs from ImageLoader while holding the detail's
			// monitor. The eviction call repeats once per URL, each time with the whole list:
			// three URLs give three calls, and a null list gives none.
			synchronized (app) {
				int count = 0;

				ArrayList<String> urls = app.getBigThumbUrls();
				if (urls != null) {
					count = urls.size();
				}

				for (int i = 0; i < count; i++) {
					ImageLoader.removeEntries(app.getBigThumbUrls());
				}
			}
		}
	}

	public final void onClick(View viewClicked) {
		// Clicks are ignored while the network is unavailable.
		if(activity.getApp().isNetworkAvailable()) {
			switch (viewClicked.getId()) {
			case R.id.obtain: {
				// Passes pendingApp, the requested app, rather than the loaded detail.
				AppInteractions.showMarketDialog(activity, pendingApp);
				break;
			}
			}
		}
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before a detail has loaded are ignored.
		if(this.app != null) {
			Context context = this.activity;
			
			// Sends the detail's own URL list, the same one the gallery was filled from, with
			// position choosing the first image to show.
			ArrayList<String> thumbUrls = this.app.getBigThumbUrls();
			
			Intent intent = new Intent(context, ImageFlowActivity.class);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("url", thumbUrls);
			intent.putExtra("type", 1);
			context.startActivity(intent);
		}
	}
}
