/*
 * Broadcast receiver owned by AppTaoActivity. On a new-message broadcast with a positive private
 * or system count, it asks the home tab's message widget to refresh.
 */
package com.pridaria.appshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于接收通知，要求界面刷新
 */
public class AppTaoRefreshReceiver extends BroadcastReceiver {

    /**
     * Tab host whose LocalActivityManager holds the embedded home activity.
     */
    final AppTaoActivity activity;

    public AppTaoRefreshReceiver(AppTaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE".equals(action)) {
            int privateNum = intent.getIntExtra("private", 0);
            int sysNum = intent.getIntExtra("system", 0);
            // Both counts default to 0 when the extras are absent, so such a broadcast refreshes
            // nothing. For example, private=0 and system=3 does refresh.
            if (privateNum > 0 || sysNum > 0) {
                // The inbox of the home tab reloads when it is next shown.
                HomeTabActivity home = (HomeTabActivity) activity.getLocalActivityManager().getActivity("home");
                // getActivity returns null when no activity has been started for the "home" id.
                if (home != null && home.messageWidget != null) {
                    home.messageWidget.requestRefresh();
                }
            }
        } else if ("com.pridaria.appshare.service.ACTION_NOT_NEW_MESSAGE".equals(action)) {
        }
    }
}
