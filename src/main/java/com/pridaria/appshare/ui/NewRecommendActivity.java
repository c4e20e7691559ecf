/*
 * Fetches a list of recommendations and shows each one as a row holding a reason text and up to
 * three app tiles. Tapping a tile opens that app's detail page. Rows are inflated on demand into
 * the container and kept in holders for reuse. A reply grows the rows to one per recommendation
 * and hides any surplus, so the row count never shrinks. Loads start in onCreate and from the
 * title bar's right image, and the loading flag keeps one request in flight. An illustrate button
 * shows an image dialog, Back is left unhandled and search opens the search tab.
 */
package com.pridaria.appshare.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.app.model2.RecommendedApp;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.recommend.NewRecommendAppRequest;
import com.a.a.a.a.recommend.RecommendAppListResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.IllustrateDialog;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.widget.EdgeScrollView;
import com.pridaria.appshare.widget.NewRecommendPoker;

import java.util.ArrayList;

public class NewRecommendActivity extends CustomTitleActivity implements
		android.view.View.OnClickListener, TaskProgressListener {
	EdgeScrollView scrollView;
	LinearLayout container;
	/**
	 * One holder per inflated row, in the same order as the container's children; entries are only
	 * ever added.
	 */
	ArrayList holders = new ArrayList();
	ArrayList items = new ArrayList();
	int pageNumber = 0;
	Handler handler = new NewRecommendHandler(this);
	/**
	 * Set when a request starts and cleared on any reply or cancel, so repeated refresh taps while
	 * loading are ignored.
	 */
	private boolean loading;

	private void loadRecommendations() {
		// Skips the call while a request is outstanding; the reply is delivered to onProgress.
		if (!loading) {
			loading = true;
			NewRecommendAppRequest request = new NewRecommendAppRequest();
			DataRequest req = app.createRequestParams();
			req.copyFrom(request);
			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgress(this);
			task.execute(new DataRequest[] { req });
		}
	}

	@Override
	public final void onProgress(ResponseEnvelope data, int id, int count) {
		// A null envelope shows a fixed short toast. A null head, an unparsed response, or a null
		// or empty recommendation list leaves the current rows unchanged.
		if (data != null) {
			ApiResult result = data.getHead();
			if (result != null) {
				if (result.isResult()) {
					RecommendAppListResponse response = RecommendAppListResponse
							.parse(data.getData());
					if (response != null) {
						ArrayList recommends = response.getRecommends();
						if (recommends != null && recommends.size() > 0) {
							int recommendCount = recommends.size();
							// inflate rows until there is one per recommendation
							int newHolderCount = recommendCount - holders.size();
							for (int i = 0; i < newHolderCount; i++) {
								NewRecommendHolder holder = new NewRecommendHolder(this, (byte) 0);
								holders.add(holder);
								View recommendItem = getLayoutInflater().inflate(
										R.layout.new_recommend_item, null);
								holder.rootView = recommendItem;
								holder.titleView = (TextView) recommendItem
										.findViewById(R.id.reason);
								holder.firstPoker = (NewRecommendPoker) recommendItem
										.findViewById(R.id.poker1);
								holder.secondPoker = (NewRecommendPoker) recommendItem
										.findViewById(R.id.poker2);
								holder.thirdPoker = (NewRecommendPoker) recommendItem
										.findViewById(R.id.poker3);
								// All three tiles report to onClick, which reads the AppDetail
								// stored as each tile's tag.
								holder.firstPoker.setOnClickListener(this);
								holder.secondPoker.setOnClickListener(this);
								holder.thirdPoker.setOnClickListener(this);
								container.addView(recommendItem);
							}
							int holderCount = holders.size();
							// After the loop, holders has at least recommendCount entries, so this
							// branch runs for every non-empty reply.
							if (recommendCount <= holderCount) {
								// Jumps back to the top so the refreshed list is seen from its
								// first row.
								scrollView.fullScroll(View.FOCUS_UP);
								for (int i = 0; i < holderCount; i++) {
									NewRecommendHolder holder = (NewRecommendHolder) holders
											.get(i);
									// Rows beyond this reply are hidden rather than removed. With
									// 5 holders and 3 recommendations, rows 3 and 4 become GONE.
									if (i >= recommendCount) {
										holder.rootView
												.setVisibility(android.view.View.GONE);
									} else {
										holder.rootView
												.setVisibility(android.view.View.VISIBLE);
										RecommendedApp recommendedApp = (RecommendedApp) recommends
												.get(i);
										int length = recommendedApp.getKc();
										// A kc of zero shows the plain reason. Otherwise the
										// reason, key and kc go to StringUtils.highlightWithColor,
										// and the styled text is shown.
										if (length == 0) {
											holder.titleView
													.setText(recommendedApp
															.getReason());
										} else {
											CharSequence reason = StringUtils
													.highlightWithColor(
															recommendedApp.getReason(),
															recommendedApp.getKey(),
															length);
											holder.titleView.setText(reason);
										}
										ArrayList appList = recommendedApp
												.getApps();
										int appCount;
										// A null app list counts as zero apps, which hides all
										// three tiles.
										if (appList == null) {
											appCount = 0;
										} else {
											appCount = appList.size();
										}
										// Tile j gets the j-th app or is hidden, and apps past the
										// third are not shown. With two apps the first two tiles
										// show and the third is GONE. Inside this loop the local
										// app hides the activity's app field.
										for (int j = 0; j < 3; j++) {
											AppDetail app = null;
											if (j < appCount) {
												app = (AppDetail) appList
														.get(j);
											}
											if (j == 0) {
												if (app != null) {
													ImageLoader
															.loadIcon(
																	app.getIconUrl(),
																	holder.firstPoker
																			.getAppIcon());
													holder.firstPoker
															.setAppName(app
																	.getName());
													// This tag is what onClick hands to the detail
													// screen.
													holder.firstPoker
															.setTag(app);
													holder.firstPoker
															.setVisibility(android.view.View.VISIBLE);
												} else {
													holder.firstPoker
															.setVisibility(android.view.View.GONE);
												}
											}
											if (j == 1) {
												if (app != null) {
													ImageLoader
															.loadIcon(
																	app.getIconUrl(),
																	holder.secondPoker
																			.getAppIcon());
													holder.secondPoker
															.setAppName(app
																	.getName());
													holder.secondPoker
															.setTag(app);
													holder.secondPoker
															.setVisibility(android.view.View.VISIBLE);
												} else {
													holder.secondPoker
															.setVisibility(android.view.View.GONE);
												}
											}
											if (j == 2) {
												if (app != null) {
													ImageLoader
															.loadIcon(
																	app.getIconUrl(),
																	holder.thirdPoker
																			.getAppIcon());
													holder.thirdPoker
															.setAppName(app
																	.getName());
													holder.thirdPoker
															.setTag(app);
													holder.thirdPoker
															.setVisibility(android.view.View.VISIBLE);
												} else {
													holder.thirdPoker
															.setVisibility(android.view.View.GONE);
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					ApiErrorHandler.handleApiError(
							NewRecommendActivity.this, result);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "\u7f51\u7edc\u5f02\u5e38");
		}

		// Cleared on every path, including errors, so the next refresh can start.
		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	protected final void onTitleBarReady() {
		setTitle(R.string.recommend);
		showRightImage();
		showIllustrate();
	}

	@Override
	protected final void onContentReady() {
		scrollView = (EdgeScrollView) findViewById(R.id.scroll);
		container = (LinearLayout) findViewById(R.id.recommend_container);
		scrollView.setSolidColor(Color.DKGRAY);
	}

	@Override
	protected final void onRightImageClick() {
		// A refresh starts only when the network check passes.
		if (app.isNetworkAvailable()) {
			loadRecommendations();
		}
	}

	@Override
	protected final void onIllustrateClick() {
		showDialog(1);
	}

	@Override
	public void onClick(View view) {
		if (app.isNetworkAvailable()) {
			AppDetail detail;
			switch (view.getId()) {
			case R.id.poker1:
			case R.id.poker2:
			case R.id.poker3:
				detail = (AppDetail) view.getTag();
				// A tile with no app tag is ignored.
				if (detail != null) {
					// The source is set to 2 before the detail screen opens.
					detail.setSource(2);
					AppInteractions.openAppDetail(this, detail);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.new_recommend, true);
		// The first load starts right after the layout is built, since onProgress adds rows to the
		// container found in onContentReady.
		loadRecommendations();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new IllustrateDialog(this);
			((IllustrateDialog) dialog)
					.setImageBackground(R.drawable.illustrate_recommend);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// For Back, super is skipped, so this activity's default back handling does not run and
		// the key is reported as unhandled.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		// Opens the search tab instead, and returning false tells the system no search UI was
		// started here.
		Navigator.openSearchTab(this);
		return false;
	}
}
