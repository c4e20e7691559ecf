/*
 * Handles the download dialog's two buttons. Positive opens the stored URL with an ACTION_VIEW
 * intent, notifies the install listener and dismisses. Negative cancels the dialog.
 */
package com.pridaria.appshare.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pridaria.appshare.R;

final class DownloadClickListener implements View.OnClickListener{
    final DownloadDialog dialog;

    DownloadClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                // A null URL skips the intent, but the install listener still runs and the dialog
                // still closes.
                if (dialog.url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dialog.url));
                    dialog.activity.startActivity(intent);
                }
                
                if (dialog.installListener != null) {
                    dialog.installListener.onClick(v);
                }
                
                dialog.dismiss();
                break;
                
            case R.id.negative:
                // cancel is used rather than dismiss so the dialog's cancel callbacks run.
                dialog.cancel();
                break;

            default:
                break;
        }
    }
}
