/*
 * Posts and clears status bar notifications for new messages through a singleton that keeps the
 * notification manager and the app's preferences. showNewMessage builds a notification whose tap
 * opens AppTaoActivity with a new-message action, and turns sound and vibration on according to
 * stored settings; the cancel methods remove notifications by fixed ids.
 */
package com.pridaria.appshare.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pridaria.appshare.R;
import com.pridaria.appshare.ui.AppTaoActivity;

/**
 * 通知栏辅助类
 * 
 * 
 */
public class NotificationHelper {

    /**
     * Vibrator pattern in milliseconds: wait 100, vibrate 250, wait 100, vibrate 250.
     */
    protected static final long[] VIBRATE_PATTERN = new long[] { 100, 250, 100, 250 }; //震动
    private static volatile NotificationHelper instance;
    private NotificationManager notificationManager;
    private Context context;
    private PreferenceStore prefs;

    /**
     * 构造函数
     * 
     * @param context
     */
    private NotificationHelper(Context context) {
        this.context = context;
        prefs = PreferenceStore.getInstance(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * 单例返回通知栏
     * 
     * @param context
     * @return
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    // The context passed on the first call is the one kept for the rest of the
                    // process.
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建 pendingIntent
     *
     * @return
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent();
        intent.setAction("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE");
        intent.setClass(context, AppTaoActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one pending intent
        // and refresh it rather than create new ones.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * 取消通知栏提示
     */
    public final void cancelMessageNotification() {
        // Uses the same id that showNewMessage posts with, so this removes exactly that
        // notification.
        notificationManager.cancel(28673);
    }

    /**
     * 有新消息通知
     */
    public final void showNewMessage(int unReadNum) {

        Notification notification = new Notification(R.drawable.logo, "",
                System.currentTimeMillis());
        notification.contentIntent = createContentIntent();

        // 发出声音
        if (prefs.getBoolean("sound", true)) {
            // Assigned rather than combined, so sound is the only default flag set.
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        // 震动
        if (prefs.getBoolean("vibrate", true)) {
            notification.vibrate = VIBRATE_PATTERN;
        }
        notification.setLatestEventInfo(context, context.getText(R.string.app_name),
                context.getResources().getString(R.string.has_new_message, unReadNum), createContentIntent());
        // Posting under the same id replaces any earlier message notification instead of stacking
        // a new one.
        notificationManager.notify(28673, notification);
    }


    /**
     * 关闭所有提醒
     */
    public final void cancelAll() {
        // Clears the message notification id and two further fixed ids.
        notificationManager.cancel(28673);
        notificationManager.cancel(28674);
        notificationManager.cancel(28675);
    }

}
