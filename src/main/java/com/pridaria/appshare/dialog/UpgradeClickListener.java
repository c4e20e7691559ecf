package com.pridaria.appshare.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pridaria.appshare.R;

final class UpgradeClickListener implements View.OnClickListener{
    final UpgradeDialog dialog;
    
    UpgradeClickListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                if (dialog.upgradeUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dialog.upgradeUrl));
                    // With no upgrade url, no browser opens, but the version is still stored and
                    // the dialog closes.
                    dialog.activity.startActivity(intent);   
                }
                
                // 保存最新版本号
                if (dialog.latestVersion > dialog.currentVersion) {
            			// Stores the version with the prompt flag on, so it is not offered again
            			// automatically; the prompt comes back only when an even newer id arrives.
            			dialog.appConfig.getPrefs().putBoolean("upgrade_prompt", true);
                		dialog.appConfig.getPrefs().putInt("upgrade_id", dialog.latestVersion);
                }
                
                // dismiss, not cancel, so the cancel-time suppression is skipped.
                dialog.dismiss();
                break;
                
            case R.id.negative:
                dialog.cancel();
                break;

            default:
                break;
        }
    }
}
