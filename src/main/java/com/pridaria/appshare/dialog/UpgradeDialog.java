/*
 * Runs an upgrade check through a RequestTask and shows an upgrade prompt when the server reports
 * a newer upgrade id. Two stored preferences decide whether the automatic prompt appears: the last
 * stored id and a flag that suppresses the prompt. A forced check always shows the result and
 * reports failures with a toast. UpgradeClickListener and cancel both store the offered id, so
 * that id is not prompted again automatically.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.misc.CheckUpgradeRequest;
import com.a.a.a.a.misc.UpgradeResponse;
import com.app.model2.ApiResult;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

/**
 * 版本升级
 * 
 * 每个新版本只自动提示一次，手动检查时总是提示
 * 
 */
public final class UpgradeDialog extends CommonDialog implements
        TaskProgressListener {
    int latestVersion;
    int currentVersion;
    TextView messageView;
    String latestVersionName;
    String upgradeUrl;
    boolean forceShow = false;
    boolean promptSuppressed = false;  // 每个版本仅提示一次
    TextView upgradeTitleView;
    
    /**
     * Cleared when a response comes back, in onStart and on cancel, so the next check can run.
     */
    private boolean checking = false; // 确保只运行一次，否则提示信息不止一个

    View.OnClickListener buttonListener = new UpgradeClickListener(this);
    TaskProgressListener listener;

    public UpgradeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_check_upgrade);
        
        // currentVersion holds the upgrade id last stored in preferences, not the installed
        // version passed to checkUpgrade.
        currentVersion = appConfig.getPrefs().getInt("upgrade_id");
        promptSuppressed = appConfig.getPrefs().getBoolean("upgrade_prompt", false);
    }

    /**
     * 检查更新
     */
    public final void checkUpgrade(int versionId, String versionNumber, boolean force) {
        // Set even when a check is already running, so a forced call during an automatic check
        // makes the pending response forced.
        forceShow = force;
        
        // 若通过按钮触发，则保证疯狂点击只运行一次
        if (!checking) {
        	checking = true;
            CheckUpgradeRequest body = new CheckUpgradeRequest();
            body.setVersionCode(versionId);
            body.setVersionName(versionNumber);
            
            DataRequest request = createRequest();
            request.copyFrom(body);
            
            RequestTask task = new RequestTask();
            task.addListener(this);
            
            if (listener != null) {
                task.addListener(listener);
            }
            
            task.execute(request);
        }
    }

    @Override
    public final void onProgress(ResponseEnvelope envelope, int flag, int step) {
    	// The flag and step arguments are not read. A null envelope means no response and produces
    	// a toast only when forced.
    	if (envelope != null) {
	        ApiResult head = envelope.getHead();
	        if (head != null) {
	            if (head.isResult()) {
	                // 解析api实体
	                UpgradeResponse response = UpgradeResponse.parse(envelope.getData());
	                if (response != null) {
	                    String desc = response.getDesc();
	                    if (desc != null && messageView != null) {
	                        messageView.setText(desc);    
	                    }
	                    
	                    upgradeUrl = response.getApkUrl(); // 下载地址
	                    // The version string is stored in latestVersionName; upgradeUrl is the
	                    // one the positive button opens.
	                    latestVersionName = response.getVersion();
	                    latestVersion = response.getUpgradeId();
	                    // Any id above the stored one lifts suppression. With 5 stored and the
	                    // flag on, a response of 6 shows the prompt; after the user cancels, 6 and
	                    // the flag are stored. A later dialog that reads 6 then stays quiet for id
	                    // 6 unless forced.
	                    if (latestVersion > currentVersion) {
	                    	promptSuppressed = false;
	                    }
	                    
	                    if (forceShow || !promptSuppressed) {
	                        show();
	                    }
	                }
	            } else {
	                // A failed result head is taken as already up to date, and this is reported
	                // only on a forced check.
	                if (forceShow) {
	                    ToastUtils.showShortToast(activity, R.string.already_new_version);
	                }
	            }
	        }
    	} else {
    		if (forceShow) {
    			ToastUtils.showShortToast(activity, "网络异常");
    		}
    	}
        
        checking = false;
    }
    
    @Override
    public final void onStart() {
        checking = false;
    }
    
    @Override
    public final void onTaskCancelled() {
        checking = false;
    }
    
    @Override
    public final void onContentReady() {
        setTitle(R.string.upgrade_title); // 默认标题
        setIconResource(R.drawable.logo); // 默认图片

        upgradeTitleView = (TextView) findViewById(R.id.upgrade_title);
        messageView = (TextView) findViewById(R.id.message);
        
        setPositiveButton(R.string.upgrade, buttonListener);
        setNegativeButton(R.string.cancel, buttonListener);
    }

    /**
     * 保存最新版本号，此版本不再自动提示
     */
    @Override
    public final void cancel() {
        // Stores the offered id only when it is newer, so cancelling with no newer id leaves the
        // preferences unchanged.
        if (latestVersion > currentVersion) {
            appConfig.getPrefs().putBoolean("upgrade_prompt", true);
            appConfig.getPrefs().putInt("upgrade_id", latestVersion);
        }
        
        super.cancel();
    }
}
