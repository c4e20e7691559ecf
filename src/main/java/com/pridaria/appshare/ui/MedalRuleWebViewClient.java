/*
 * Shows the activity's progress bar while a page in the WebView loads and hides it once loading
 * finishes; each callback then hands on to the default WebViewClient handling.
 */
package com.pridaria.appshare.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MedalRuleWebViewClient extends WebViewClient {
	final MedalRuleActivity activity;
	
	MedalRuleWebViewClient(MedalRuleActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url){
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view,url);
	}
	
	@Override
	public final void onPageStarted(WebView view, String url,Bitmap favicon){
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	
}
