/*
 * Reads this app's own version code and version name from the package manager and passes both to
 * an UpgradeDialog to check for an update. Each getter queries the package of the given context
 * and falls back to a default value if the lookup fails.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pridaria.appshare.dialog.UpgradeDialog;

/**
 * 应用版本信息辅助类
 * 
 */
public final class AppInfoUtils {

    /**
     * 取得app版本号
     * 
     * @return
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Looks up the running app by its own package name; if the lookup throws, the method
            // returns 0.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return versionCode;
    }

    /**
     * 检查更新
     * 
     */
    public static void checkUpdate(Activity activity, boolean pop) {
        // Version code and name are read fresh on each call; pop is passed through to the dialog
        // unchanged.
        new UpgradeDialog(activity).checkUpgrade(getVersionCode(activity), getVersionName(activity), pop);
    }

    /**
     * 取得app版本名称
     * 
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays null if the package lookup throws, so callers may receive null.
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return versionName;
    }
}
