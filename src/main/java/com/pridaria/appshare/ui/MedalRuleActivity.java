/*
 * Shows a rules web page in a WebView with JavaScript on and caching off, zoomed to an initial
 * scale derived from the screen width. Back steps through the page history before leaving the
 * screen.
 */
package com.pridaria.appshare.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pridaria.appshare.R;

public class MedalRuleActivity extends CustomTitleActivity {
	WebView webView;
	ProgressBar progressBar;
	int initialScale = 97;
	WebViewClient webClient = new MedalRuleWebViewClient(this);

	@Override
	protected final void onTitleBarReady() {
		setTitle(R.string.medal_rule);
	}

	@Override
	protected final void onContentReady() {
		webView = (WebView) findViewById(R.id.web);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int densityDpi = metrics.densityDpi;
		// scale the page relative to a 480px wide screen, else by density
		if (width > 0) {
			// Integer arithmetic: a 720 px wide screen gives 720 * 97 / 480 = 145, and a 480 px
			// screen gives the base 97. The density table is used only when the width is not
			// positive.
			initialScale = width * 97 / 480;
		} else {
			if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
				initialScale = 97;
			} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				initialScale = 64;
			} else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
				initialScale = 48;
			}
		}

		// webView is assigned in onContentReady, so the WebView calls below rely on it being set
		// by the time this returns.
		initTitleLayout(R.layout.web, true);

		webView.setWebViewClient(webClient);
		webView.setInitialScale(initialScale);
		webView.requestFocus();
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		webView.loadUrl("http://s.appsite.example/rules/");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, Back goes back a page instead of closing the screen.
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
