/*
 * Dialog that lists the markets offering one app and opens the market the user picks. showApp
 * records the app and fetches its markets through a RequestTask; onProgress handles the reply,
 * filling the markets list that MarketAdapter reads, or falls back to opening the app's market
 * detail when none come back. The loading, marketsLoaded and needsReload flags decide whether show
 * and showApp request again, display the list, or skip the dialog entirely.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.request.AppMarketsRequest;
import com.app.model.request.MarketListResponse;
import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.app.model2.MarketInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.MarketLauncher;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.util.ArrayList;

public final class MarketListDialog extends CommonDialog implements AdapterView.OnItemClickListener,
		TaskProgressListener {

	AppDetail app;
	String packageName;
	int appSource;
	ListView listView;
	View progressView;
	MarketAdapter adapter;
	ArrayList<MarketInfo> markets = new ArrayList<MarketInfo>();
	MarketLauncher marketLauncher = MarketLauncher.getInstance(getContext().getApplicationContext());
	/**
	 * Set once a reply with a result header has arrived, whether or not it succeeded; a network
	 * failure leaves it false so a later show retries.
	 */
	boolean marketsLoaded = false;
	/**
	 * Cleared only by a successful reply, so showApp for the same package retries after an API
	 * error or a network failure.
	 */
	boolean needsReload = true;
	/**
	 * Guards against a second request for the same package while one is still running.
	 */
	private boolean loading = false;
	/** The request in flight, cancelled when another app is shown before it answers. */
	private RequestTask task;

	public MarketListDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.market_list);
	}

	/**
	 * Does nothing without a package name, so a show before any showApp just displays the empty
	 * view.
	 */
	private void requestMarkets() {
		if (!TextUtils.isEmpty(packageName) && !loading) {
			loading = true;
			AppMarketsRequest request = new AppMarketsRequest();
			request.setPkgName(packageName);
			request.setSource(appSource);
			DataRequest dataReq = createRequest();
			dataReq.copyFrom(request);
			task = new RequestTask();
			task.addListener(this);
			task.execute(dataReq);
		}
	}

	/**
	 * On success with markets the list is replaced and the rows refresh; on success with no
	 * markets the app's market detail opens instead and the dialog closes. An API error closes the
	 * dialog and hands the result to ApiErrorHandler, and a null reply closes it with a fixed
	 * short toast. loading is cleared on every path so the next request can start.
	 */
	@Override
	public final void onProgress(ResponseEnvelope result, int transfered, int total) {
		if (result != null) {
			ApiResult apiResult = result.getHead();
			if (apiResult != null) {
				if (apiResult.isResult()) {
					MarketListResponse response = MarketListResponse.parse(result.getData());
					ArrayList<MarketInfo> markets = response.getMarkets();
					if ((markets != null) && (markets.size() > 0)) {
						synchronized (this.markets) {
							this.markets.clear();
						}
						this.markets.addAll(markets);
						adapter.notifyDataSetChanged();
					} else {
						marketLauncher.openMarketDetail(activity, app);
						super.dismiss();
					}
					needsReload = false;
				} else {
					super.dismiss();
					ApiErrorHandler.handleApiError(activity, apiResult);
				}
				marketsLoaded = true;
			}
		} else {
			super.dismiss();
			ToastUtils.showShortToast(activity, "网络异常");
		}
		loading = false;
	}

	/**
	 * adapter is created in onContentReady, so that must have run before this method is called.
	 */
	public final void showApp(AppDetail app) {
		// A different package resets state and reloads, dropping the previous app's markets and its
		// request in flight; the same package reloads only if the last try did not succeed.
		if ((app != null) && (app.getPkgName() != null) && !app.getPkgName().equals(packageName)) {
			this.app = app;
			packageName = app.getPkgName();
			appSource = app.getSource();
			needsReload = true;
			if (task != null) {
				task.cancel(true);
			}
			loading = false;
			markets.clear();
			adapter.notifyDataSetChanged();
			marketsLoaded = false;
			requestMarkets();
		} else if (needsReload) {
			requestMarkets();
		} else {
			super.dismiss();
		}
	}

	/**
	 * A cancelled request leaves the state as it was apart from allowing a new request.
	 */
	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	public final void onContentReady() {
		setTitle(R.string.choose_market);
		setIconResource(R.drawable.dialog_ic_download);
		listView = (ListView) findViewById(R.id.list);
		progressView = findViewById(R.id.progress);
		// While the markets list is empty the progress view stands in for it, so loading shows as
		// progress rather than a blank list.
		listView.setEmptyView(progressView);
		adapter = new MarketAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Type 0 opens the market by its id through the launcher; types 1 and 2 open the market's web
	 * URL for the app; any other type only closes the dialog.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MarketInfo info = markets.get(position);
		if (info != null) {
			switch (info.getMarketType()) {
			case 0:
				marketLauncher.openMarketByIndex(activity, app, info.getMarketId());
				break;
			case 1:
			case 2:
				marketLauncher.openUrl(activity, info.getAppWebUrl(), info.getMarketId(), app);
				break;
			default:
				break;
			}
		}
		super.dismiss();
	}

	/**
	 * Three cases: markets already loaded refresh and show; a finished load that found none opens
	 * the market detail and never shows the dialog; otherwise a request starts and the dialog
	 * shows its progress view until the reply arrives.
	 */
	@Override
	public final void show() {
		if ((markets != null) && (markets.size() > 0)) {
			adapter.notifyDataSetChanged();
		} else if (marketsLoaded) {
			marketLauncher.openMarketDetail(activity, app);
			return;
		} else {
			requestMarkets();
		}
		super.show();
	}
}
