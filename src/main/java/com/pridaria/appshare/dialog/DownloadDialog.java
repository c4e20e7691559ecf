/*
 * Prompts the user to install from a URL, reusing the CommonDialog frame with the dialog_download
 * layout. showDownload stores the URL and shows the dialog, and DownloadClickListener opens that
 * URL when the install button is pressed.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridaria.appshare.R;

/**
 * 下载并且安装
 * 
 */
public final class DownloadDialog extends CommonDialog {
    String url;
    View.OnClickListener buttonListener = new DownloadClickListener(this);
    TextView messageView;
    boolean downloadStarted = false;
    View.OnClickListener installListener;
    
    public DownloadDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_download);
    }
    
    public final void setInstallMarketPrompt() {
        if (messageView != null) {
            messageView.setText(R.string.prompt_install_gfan_market);
        }
    }

    public final void setInstallListener(View.OnClickListener listener) {
    	this.installListener = listener;
    }
    
    public final void showDownload(String downloadUrl) {
        // A null or empty URL leaves the dialog hidden and the previous URL unchanged.
        if (!TextUtils.isEmpty(downloadUrl)) {
            url = downloadUrl;
            show();
        }
    }
    
    @Override
    public final void onContentReady() {
        setTitle(R.string.kindly_prompt); // 默认标题
        setIconResource(R.drawable.logo); // 默认图片
        messageView = (TextView) findViewById(R.id.message);
        // The row is hidden first, but the button setters below get a non-null listener and make
        // it visible again.
        buttonFrame.setVisibility(View.GONE);
        setPositiveButton(R.string.install, buttonListener);
        setNegativeButton(R.string.cancel, buttonListener);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
