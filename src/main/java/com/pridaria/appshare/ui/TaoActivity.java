/*
 * Presents one main app with its hot, search and favorite gauges, plus up to three alternative app
 * cards, all filled from a TaoAppRequest sent through RequestTask. requestApps sends the request
 * behind a loading flag, and onProgress fills the views. Each card's icon and like button carry
 * its AppDetail as a view tag, and onClick reads that tag back to open the app's details or to
 * request a new set for that app. The category stored under the preference key ct goes out with
 * every request, and the left title button toggles a category menu. Tapping a gauge opens a
 * positioned image dialog, and on first launch a guide message is posted once.
 */
package com.pridaria.appshare.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.taoapp.TaoAppRequest;
import com.app.taoapp.TaoAppResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.BaseDialog;
import com.pridaria.appshare.dialog.IllustrateDialog;
import com.pridaria.appshare.dialog.PartDialog;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.view.HeartView;
import com.pridaria.appshare.view.HotView;
import com.pridaria.appshare.view.SearchView;
import com.pridaria.appshare.widget.CategoryMenu;
import com.pridaria.appshare.widget.CategorySelectListener;

import java.util.ArrayList;

public class TaoActivity extends CustomTitleActivity implements View.OnClickListener, TaskProgressListener {

	/**
	 * Dialog ids for showDialog. onCreateDialog builds a PartDialog for each of the three gauge
	 * ids and an IllustrateDialog for DIALOG_ILLUSTRATE_APPTAO.
	 */
	private static final int DIALOG_DIMENSION_HOT = 1;
	private static final int DIALOG_DIMENSION_SEARCH = 2;
	private static final int DIALOG_DIMENSION_FAVORITE = 3;
	static final int DIALOG_ILLUSTRATE_APPTAO = 4;

	static final int MSG_ILLUSTRATE = 1;

	/**
	 * Pixel offsets read from dimension resources in onCreate; onCreateDialog passes them to
	 * showAt to place each gauge's dialog relative to its view.
	 */
	int hotOffsetX;
	int hotOffsetY;
	int searchOffsetX;
	int searchOffsetY;
	int favoriteOffsetX;
	int favoriteOffsetY;

	//样式control	
	View mainFrame;
	TextView mainPrompt;
	View mainView;

	ImageView appIcon;
	TextView appName;
	TextView appCategory;
	TextView supportCount;
	TextView opposeCount;
	Button installButton;

	//维度control
	HotView hotView;
	SearchView searchView;
	HeartView heartView;

	//poker子控件
	View subsFrame;
	TextView subsPrompt;
	View subsView;
	View pokerFirst;
	View pokerSecond;
	View pokerThird;
	ImageView firstIcon;
	TextView firstName;
	Button firstLike;

	ImageView secondIcon;
	TextView secondName;
	Button secondLike;

	ImageView thirdIcon;
	TextView thirdName;
	Button thirdLike;
	Button dislikeButton;

	//分类菜单
	CategoryMenu categoryMenu;
	/**
	 * Main app from the latest reply with a positive id. The install button opens its details, and
	 * it stays null until such a reply arrives.
	 */
	AppDetail currentApp;

	//分类
	int category = 0;
	ArrayList<AppDetail> items = new ArrayList<AppDetail>();
	/**
	 * Receives MSG_ILLUSTRATE, which onCreate posts with a delay.
	 */
	Handler handler = new TaoHandler(this);

	/**
	 * Handed to the category menu in initPopup.
	 */
	CategorySelectListener menuListener = new TaoSelectListener(this);

	/**
	 * Set while a request is in flight, so further like or dislike taps are dropped rather than
	 * queued; cleared on every path of onProgress and in onTaskCancelled.
	 */
	boolean loading = false;

	//从设置中读取分类并更新标题
	static void restoreCategory(TaoActivity activity) {
		// Reads the same ct key that saveCategory writes, then shows the category's name as the
		// left title text.
		activity.category = activity.app.getPrefs().getInt("ct");
		activity.setLeftText(CategoryMenu.categoryName(activity.category));
	}

	//保存分类到设置
	static void saveCategory(TaoActivity activity, int category) {
		// Only writes the preference; the category field and the title change when restoreCategory
		// runs.
		activity.app.getPrefs().putInt("ct", category);
	}

	static void requestDefaultApps(TaoActivity activity) {
		// Sends the same request as the dislike button: app id 0.
		activity.requestApps(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleLayout(R.layout.tao, true);

		// The first set is requested with app id 0 as soon as the layout is set.
		requestApps(0);

		hotOffsetX = getResources().getDimensionPixelSize(R.dimen.tao_dimension_hot_offsetx);
		hotOffsetY = getResources().getDimensionPixelSize(R.dimen.tao_dimension_hot_offsety);
		searchOffsetX = getResources().getDimensionPixelSize(R.dimen.tao_dimension_search_offsetx);
		searchOffsetY = getResources().getDimensionPixelSize(R.dimen.tao_dimension_search_offsety);
		favoriteOffsetX = getResources().getDimensionPixelSize(R.dimen.tao_dimension_favorite_offsetx);
		favoriteOffsetY = getResources().getDimensionPixelSize(R.dimen.tao_dimension_favorite_offsety);

		// The flag is written as soon as the guide is scheduled, so the guide is posted only on
		// the first launch that reads false.
		boolean showGuide = !app.getPrefs().getBoolean("shown_il_tao", false);
		if (showGuide) {
			// Posted to the handler after 300 ms instead of being shown directly.
			handler.sendEmptyMessageDelayed(MSG_ILLUSTRATE, 300);
			app.getPrefs().putBoolean("shown_il_tao", true);
		}

		initPopup();
	}

	final void requestApps(int appId) {
		if (!loading) {
			loading = true;
			TaoAppRequest taoRequest = new TaoAppRequest();
			taoRequest.setAppId(appId);
			// The stored category goes out as the client type with every request.
			taoRequest.setClientType(category);

			DataRequest request = app.createRequestParams();
			request.copyFrom(taoRequest);

			RequestTask task = new RequestTask();
			task.addListener(this);
			task.showProgressWithIcon(this);
			task.execute(request);
		}
	}

	private void initPopup() {
		categoryMenu = new CategoryMenu(this);
		categoryMenu.setListener(menuListener);
	}

	@Override
	public final void onProgress(ResponseEnvelope resp, int state, int statusCode) {
		if (resp != null) {
			ApiResult head = resp.getHead();
			if (head != null) {
				if (head.isResult()) {
					TaoAppResponse response = TaoAppResponse.parse(resp.getData());
					if (response != null) {
						AppDetail srcApp = response.getSrcApp();
						// A main app counts only when it is present and its id is above 0.
						// Otherwise the main panel keeps its previous contents and only the prompt
						// text changes.
						boolean hasMainApp = false; //主应用是否有效
						if (srcApp != null) {
							if (srcApp != null && srcApp.getAppId() > 0) {
								hasMainApp = true;
							}
						}
						if (hasMainApp) {
							currentApp = srcApp;

							ImageLoader.loadIcon(srcApp.getIconUrl(), appIcon);

							// The tag lets onClick find this app when the main icon is tapped.
							appIcon.setTag(srcApp);
							appName.setText(srcApp.getName());
							appCategory.setText(srcApp.getCategory());
							supportCount.setText(String.valueOf(srcApp.getSupport()));
							opposeCount.setText(String.valueOf(srcApp.getOppose()));

							// The gauges animate from their current values to the new app's
							// values.
							hotView.animateToValue(srcApp.getDimensionHot());
							searchView.animateValue(srcApp.getDimensionSearch());
							heartView.animateToValue(srcApp.getDimensionFavorite());

							subsPrompt.setText(R.string.tao_subs_prompt2);

						} else {
							subsPrompt.setText(R.string.tao_subs_prompt);
						}

						ArrayList<AppDetail> items = response.getApps();
						// Cards are filled in order from the reply; a missing or empty list leaves
						// all three cards as they were. With two apps, for example, the first and
						// second cards are filled, and the third is cleared with its like button
						// made invisible.
						if (items != null && items.size() > 0) {
							int size = items.size();
							AppDetail detail = items.get(0);

							ImageLoader.loadIcon(detail.getIconUrl(), firstIcon);
							firstName.setText(detail.getName());
							// Both the like button and the icon carry the AppDetail, which onClick
							// reads back.
							firstLike.setTag(detail);
							firstIcon.setTag(detail);
							firstLike.setVisibility(View.VISIBLE);

							if (size > 1) {
								detail = items.get(1);
								ImageLoader.loadIcon(detail.getIconUrl(), secondIcon);
								secondName.setText(detail.getName());
								secondLike.setTag(detail);
								secondIcon.setTag(detail);
								secondLike.setVisibility(View.VISIBLE);
							} else {
								// Clearing the tags along with the text means a tap on an emptied
								// card finds no app and does nothing.
								secondIcon.setImageDrawable(null);
								secondName.setText(null);
								secondLike.setTag(null);
								secondIcon.setTag(null);
								secondLike.setVisibility(View.INVISIBLE);;
							}
							if (size > 2) {
								detail = items.get(2);
								ImageLoader.loadIcon(detail.getIconUrl(), thirdIcon);
								thirdName.setText(detail.getName());
								thirdLike.setTag(detail);
								thirdIcon.setTag(detail);
								thirdLike.setVisibility(View.VISIBLE);
							} else {
								thirdIcon.setImageDrawable(null);
								thirdName.setText(null);
								thirdLike.setTag(null);
								thirdIcon.setTag(null);
								thirdLike.setVisibility(View.INVISIBLE);
							}

						}
					}
				} else {
					// A failed result head is passed to ApiErrorHandler instead of being shown as
					// a toast.
					ApiErrorHandler.handleApiError(this, head);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "网络异常");
		}

		// Reset on every path, including errors and a null reply, so the next tap can send again.
		loading = false;
	}

	@Override
	public final void onTaskCancelled() {
		loading = false;
	}

	@Override
	protected final void onTitleBarReady() {

		setTitle(R.string.tao);
		showSearchButton();
		showLeftButton();
		setLeftText(R.string.category);
	}

	@Override
	protected final void onContentReady() {
		mainFrame = findViewById(R.id.main_frame);
		mainPrompt = (TextView) mainFrame.findViewById(R.id.main_prompt);
		mainView = mainFrame.findViewById(R.id.main);

		appIcon = (ImageView) mainView.findViewById(R.id.app_icon);
		appName = (TextView) mainView.findViewById(R.id.app_name);
		appCategory = (TextView) mainView.findViewById(R.id.app_category);
		supportCount = (TextView) mainView.findViewById(R.id.support);
		opposeCount = (TextView) mainView.findViewById(R.id.oppose);
		installButton = (Button) mainView.findViewById(R.id.install);
		// The main panel's install button is relabelled to open the details screen.
		installButton.setText(R.string.detail);

		hotView = (HotView) findViewById(R.id.hot);
		searchView = (SearchView) findViewById(R.id.search);
		heartView = (HeartView) findViewById(R.id.heart);

		hotView.setHotLabel();
		searchView.loadLabel();
		heartView.setFavoriteLabel();

		subsFrame = findViewById(R.id.subs_frame);
		subsPrompt = (TextView) findViewById(R.id.subs_prompt);
		dislikeButton = (Button) subsFrame.findViewById(R.id.dislike);

		subsView = subsFrame.findViewById(R.id.subs);
		pokerFirst = subsView.findViewById(R.id.poker1);
		pokerSecond = subsView.findViewById(R.id.poker2);
		pokerThird = subsView.findViewById(R.id.poker3);

		// poker1
		firstIcon = (ImageView) pokerFirst.findViewById(R.id.app_icon);
		firstName = (TextView) pokerFirst.findViewById(R.id.app_name);
		firstLike = (Button) pokerFirst.findViewById(R.id.like);
		firstLike.setVisibility(View.INVISIBLE);

		// poker2
		secondIcon = (ImageView) pokerSecond.findViewById(R.id.app_icon);
		secondName = (TextView) pokerSecond.findViewById(R.id.app_name);
		secondLike = (Button) pokerSecond.findViewById(R.id.like);
		secondLike.setVisibility(View.INVISIBLE);

		//poker3
		thirdIcon = (ImageView) pokerThird.findViewById(R.id.app_icon);
		thirdName = (TextView) pokerThird.findViewById(R.id.app_name);
		thirdLike = (Button) pokerThird.findViewById(R.id.like);
		thirdLike.setVisibility(View.INVISIBLE);

		firstName.setSelected(true);
		secondName.setSelected(true);
		thirdName.setSelected(true);

		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by id.
		appIcon.setOnClickListener(this);
		installButton.setOnClickListener(this);

		hotView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		heartView.setOnClickListener(this);

		firstLike.setOnClickListener(this);
		secondLike.setOnClickListener(this);
		thirdLike.setOnClickListener(this);
		firstIcon.setOnClickListener(this);
		secondIcon.setOnClickListener(this);
		thirdIcon.setOnClickListener(this);

		dislikeButton.setOnClickListener(this);
	}

	@Override
	protected final void onSearchClick() {
		Navigator.openSearchTab(this);
	}

	@Override
	protected final void onIllustrateClick() {
		showDialog(DIALOG_ILLUSTRATE_APPTAO);
	}

	@Override
	protected final void onLeftClick() {
		// The menu is created again if it is null, then toggled between shown and hidden.
		if (categoryMenu == null) {
			initPopup();
		}
		if (categoryMenu.isShown()) {
			categoryMenu.hide();
		} else {
			categoryMenu.show();
		}
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while the network is unavailable.
		if (app.isNetworkAvailable()) {
			switch (v.getId()) {
			// The main icon and the three card icons share the id app_icon, so this case serves
			// all four. It opens whichever AppDetail is in the tag, setting source 6 first in
			// either branch.
			case R.id.app_icon: {
				Object tag = v.getTag();
				if (tag != null) {
					AppDetail detail = (AppDetail) tag;
					if (detail == currentApp) {
						detail.setSource(6);
						AppInteractions.openAppDetail(this, detail);
					} else {
						detail.setSource(6);
						AppInteractions.openAppDetail(this, detail);
					}
				}
			}
				break;
			case R.id.like: {
				AppDetail detail = (AppDetail) v.getTag();
				//更换主app
				if (detail != null) {
					requestApps(detail.getAppId());
				}
			}
				break;
			// Requests a fresh set with app id 0, as the first request does.
			case R.id.dislike:
				requestApps(0);
				break;
			// Uses currentApp, so the tap does nothing until a reply has supplied a main app.
			case R.id.install:
				if (currentApp != null) {
					currentApp.setSource(6);
					AppInteractions.openAppDetail(this, currentApp);
				}
				break;
			// Each gauge opens its own dialog; the building and positioning happen in
			// onCreateDialog.
			case R.id.hot:
				showDialog(DIALOG_DIMENSION_HOT);
				break;
			case R.id.search:
				showDialog(DIALOG_DIMENSION_SEARCH);

				break;
			case R.id.heart:
				showDialog(DIALOG_DIMENSION_FAVORITE);

				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for an unknown id. Android's managed dialogs call this once per id and
		// reuse the result on later showDialog calls, so showAt with the offsets runs only when
		// each dialog is first built.
		BaseDialog dialog = null;
		switch (id) {
		case DIALOG_ILLUSTRATE_APPTAO: {
			IllustrateDialog builder = new IllustrateDialog(this);
			dialog = builder;
			builder.setImageBackground(R.drawable.illustrate_apptao);
		}
			break;
		case DIALOG_DIMENSION_HOT: {
			PartDialog builder = new PartDialog(this);
			dialog = builder;
			builder.setImageResource(R.drawable.illustrate_dimension_hot);
			builder.showAt(hotView, hotOffsetX, hotOffsetY);
		}
			break;
		case DIALOG_DIMENSION_SEARCH: {
			PartDialog builder = new PartDialog(this);
			dialog = builder;
			builder.setImageResource(R.drawable.illustrate_dimension_search);
			builder.showAt(searchView, searchOffsetX, searchOffsetY);
		}
			break;
		case DIALOG_DIMENSION_FAVORITE: {
			PartDialog builder = new PartDialog(this);
			dialog = builder;
			builder.setImageResource(R.drawable.illustrate_dimension_favorite);
			builder.showAt(heartView, favoriteOffsetX, favoriteOffsetY);
		}
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without calling super, so the superclass's default back handling is
		// not run from here.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Hides the category menu whenever the activity leaves the foreground.
		if (categoryMenu != null) {
			categoryMenu.hide();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//重写搜索机制
	@Override
	public boolean onSearchRequested() {
		// Opens the search tab in place of the system search and returns false, reporting that no
		// system search was launched.
		Navigator.openSearchTab(this);
		return false;
	}

}
