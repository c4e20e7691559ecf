/*
 * Builds the "more" menu, a scrolling list of icon rows for settings, background image, top list,
 * medal rules, update check and about, each dispatched by view id in onClick. The background row
 * launches an image picker with crop extras sized to the screen. A successful pick reloads the
 * cached wallpaper and flags both base activity types to redraw. The title bar offers login until
 * the app reports a logged-in user, which is checked on each resume. Back is left unhandled here,
 * and search opens the search tab.
 */
package com.pridaria.appshare.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.CheckUpgradeDialog;
import com.pridaria.appshare.helper.AppInfoUtils;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.settings.Settings;
import com.pridaria.appshare.widget.EdgeScrollView;

public class MoreActivity extends CustomTitleActivity implements
		android.view.View.OnClickListener {
	EdgeScrollView scrollView;
	View settingsItem;
	View settingsBgItem;
	View topItem;
	View medalRuleItem;
	View checkUpdateItem;
	View aboutItem;
	TextView checkUpdateText;
	DisplayMetrics metrics;

	@Override
	protected final void onTitleBarReady() {
		setTitle(R.string.more);
		// The login button shows by default; onResume hides it once the user is logged in.
		setRightText(R.string.login);
		showRightButton();
	}

	@Override
	protected final void onContentReady() {
		scrollView = (EdgeScrollView) findViewById(R.id.scroll);
		scrollView.setSolidColor(Color.DKGRAY);
		settingsItem = findViewById(R.id.settings);
		settingsBgItem = findViewById(R.id.settings_bg);
		topItem = findViewById(R.id.top);
		medalRuleItem = findViewById(R.id.medal_rule);
		checkUpdateItem = findViewById(R.id.check_update);
		aboutItem = findViewById(R.id.about);

		// Backgrounds form visual groups: settings and background are a top/bottom pair, the top
		// list stands alone, and medal rule, update check and about run top/middle/bottom.
		settingsItem.setBackgroundResource(R.drawable.common_item_top);
		settingsBgItem.setBackgroundResource(R.drawable.common_item_bottom);
		topItem.setBackgroundResource(R.drawable.common_item);
		medalRuleItem.setBackgroundResource(R.drawable.common_item_top);
		checkUpdateItem.setBackgroundResource(R.drawable.common_item_middle);
		aboutItem.setBackgroundResource(R.drawable.common_item_bottom);

		settingsItem.setOnClickListener(this);
		settingsBgItem.setOnClickListener(this);
		topItem.setOnClickListener(this);
		medalRuleItem.setOnClickListener(this);
		checkUpdateItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);

		// Kept in a field, unlike the other labels, which are set once here and not held.
		checkUpdateText = (TextView) checkUpdateItem.findViewById(R.id.name);
		checkUpdateText.setText(R.string.check_update);

		((TextView) settingsItem.findViewById(R.id.name))
				.setText(R.string.settings);
		((TextView) settingsBgItem.findViewById(R.id.name))
				.setText(R.string.setting_bg);
		((TextView) topItem.findViewById(R.id.name)).setText(R.string.top);
		((TextView) medalRuleItem.findViewById(R.id.name))
				.setText(R.string.medal_rule);
		((TextView) aboutItem.findViewById(R.id.name)).setText(R.string.about);

		((ImageView) settingsItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_setting);
		((ImageView) settingsBgItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_pic);
		((ImageView) topItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_top);
		((ImageView) medalRuleItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_medal);
		((ImageView) checkUpdateItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_checkupdate);
		((ImageView) aboutItem.findViewById(R.id.icon))
				.setImageResource(R.drawable.ic_small_about);
	}

	@Override
	protected final void onRightClick() {
		Navigator.openLogin(this, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the crop picker is started for a result here, so RESULT_OK means a new image was
		// written to the background path. The cache is cleared before loading so the new file is
		// read, and both base classes are marked so other screens pick up the change.
		if (resultCode == Activity.RESULT_OK) {
			WallpaperCache.clearBackground();
			WallpaperCache.loadBackground();
			BaseActivity.markBackgroundChanged();
			BaseTabActivity.markBackgroundChanged();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.top:
			// The top list and the update check go ahead only when the network check passes;
			// otherwise this method does nothing for the tap.
			if (app.isNetworkAvailable()) {
				startActivity(new Intent(this, TopActivity.class));
			}
			break;
		case R.id.medal_rule:
			startActivity(new Intent(this, MedalRuleActivity.class));
			break;
		case R.id.check_update:
			if (app.isNetworkAvailable()) {
				AppInfoUtils.checkUpdate(this, true);
			}
			break;
		case R.id.about:
			// Builds the about dialog through onCreateDialog id 1.
			showDialog(1);
			break;
		case R.id.settings_bg:
			// pick an image cropped to the screen size as the background
			intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", metrics.widthPixels);
			intent.putExtra("aspectY", metrics.heightPixels);
			intent.putExtra("outputX", metrics.widthPixels);
			intent.putExtra("outputY", metrics.heightPixels);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("output", Uri.parse("file://"
					+ WallpaperCache.getBackgroundPath()));
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.more, true);
		setTitle(R.string.more);
		// The screen size is read once here and used later by the background picker.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 1 is built; any other id returns null. The dialog shows a fixed HTML message.
		case 1:
			dialog = new CheckUpgradeDialog(this);
			dialog.setCanceledOnTouchOutside(true);
			((CheckUpgradeDialog) dialog).setTitle(R.string.about_our);
			((CheckUpgradeDialog) dialog).setIconResource(R.drawable.logo);
			((CheckUpgradeDialog) dialog).setMessage("<b>\u5e94\u7528\u9b54\u65b9</b><br>\n<h2><font color=\"#50bdff\">\u73a9\u8f6c\u5e94\u7528,\u8054\u7ed3\u4f60\u6211</font></h2><b>\u7248\u672c\u53f7\uff1a</b><font color=\"#50bdff\" size=\"24\">3.1.6</font><br>\n<b>\u5f00\u53d1\u8005\uff1a</b><font color=\"#50bdff\" size=\"24\">\u793a\u4f8b\u5de5\u4f5c\u5ba4</font><br>\n<b>\u5b98\u7f51\uff1a</b><br>\n<a href=\"http://www.appsite.example\">http://www.appsite.example</a><br>\n<b>\u65b0\u6d6a\u5fae\u8584\uff1a</b><br>\n<a href=\"http://weibo.com/example_team\">http://weibo.com/example_team</a><br>\n<b>\u817e\u8baf\u5fae\u8584\uff1a</b><br>\n<a href=\"http://t.qq.com/example_team\">http://t.qq.com/example_team</a><br>\n<b>QQ\u8ba8\u8bba\u7fa4\uff1a</b><font color=\"#50BDFF\" size=\"24\">12345678</font>");
		}
		return dialog;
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
	protected void onResume() {
		// Checked on every resume, so coming back from login hides the right-side controls.
		if (app.isLoggedIn()) {
			hideRightControls();
		}
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false tells the system that no search UI was started here.
		Navigator.openSearchTab(this);
		return false;
	}
}
