/*
 * Opens an app's page in one of several app stores, or in a browser, and reports each attempt as
 * an install statistic on a background thread. A single process-wide instance, built from the
 * application context, loads the store names and icon ids from resources and keeps the package
 * manager for checking whether a store is installed. openMarketByIndex picks the store by index,
 * launches it with a package-specific intent when it is present, and then calls
 * reportStatisticsAsync, which runs a StatisticsReportTask that uses the AppContext held in
 * manager to build request parameters.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model2.AppDetail;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.DownloadDialog;

/**
 * 应用市场辅助类
 * 
 */
public class MarketLauncher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MarketLauncher instance;

    private String[] marketNames; // 市场名称列表
    private int[] marketIcons; // 市场图标列表
    private Resources resources;
    private PackageManager packageManager;
    /**
     * Last valid position in marketNames, set in the constructor as its length minus one.
     */
    private int maxIndex = 0; // 索引值最大的市场

    /**
     * 构造函数
     */
    private MarketLauncher(Context context) {
        // Runs once per process through getInstance with the application context, so the resources
        // and package manager come from the application, not an activity.
        resources = context.getResources();
        marketNames = resources.getStringArray(R.array.market_names);
        maxIndex = marketNames.length - 1;
        marketIcons = loadMarketIcons();
        packageManager = context.getPackageManager();
        manager = AppContext.getInstance(context);
    }

    /**
     * 单例获取市场列表管理类
     * 
     * @param context
     * @return
     */
    public static MarketLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (MarketLauncher.class) {
                if (instance == null) {
                    // getApplicationContext keeps the singleton from holding the activity or other
                    // short-lived context that first asked for it.
                    instance = new MarketLauncher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 根据索引值取得应用市场图标 资源id
     * @param index
     * @return
     */
    public final int getMarketIcon(int index) {
        // Indexes past the icon array return 0 instead of throwing; with five icons, index 5
        // yields 0.
        return index < marketIcons.length ? marketIcons[index] : 0;
    }

    /**
     * 跳转到应用市场进行下载
     * 
     * @param index
     * @param item
     */
    public final void openMarketByIndex(Activity activity, AppDetail item, int index) {
        if (item == null) {
            return;
        }
        // Only indexes 0, 2, 3, 4 and 5 launch anything; any other index skips the switch and
        // still reaches the statistics report below.
        switch (index) {
            case 0: // google market
                openGoogleMarket(activity, item);
                break;
            case 2: // 安智市场
                // The intent is sent only when this store package is installed; otherwise nothing
                // is shown to the user for this store.
                if (isPackageInstalled("cn.goapk.market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("market://details?id=" + item.getPkgName());
                        intent.setPackage("cn.goapk.market");
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3: // 应用汇
                if (isPackageInstalled("com.yingyonghui.market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("market://details?id=" + item.getPkgName());
                        intent.setPackage("com.yingyonghui.market");
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    // Unlike stores 2 and 4, a missing store here shows a toast.
                    ToastUtils.showShortToast(activity, R.string.no_find_app_china_market);
                }
                break;
            case 4: // 历趣市场
                if (isPackageInstalled("com.liqucn.android")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("market://details?id=" + item.getPkgName());
                        intent.setPackage("com.liqucn.android");
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5: // gfan market
                // Requires the store to be installed with a version code above 70; see
                // isGfanVersionSupported.
                if (isGfanVersionSupported()) { // 已安装且版本支持
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("gfan://fetch?p=pkgName:" + item.getPkgName());
                        intent.setPackage("com.mappn.gfan");
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // 未安装或版本过低
                    // Item naming the store's own package, so the install click handler reports
                    // that package instead of the app being viewed.
                    AppDetail appItem = new AppDetail();
                    appItem.setPkgName("com.mappn.gfan");

                    // Offers to download the store app itself; clicking install in the dialog runs
                    // MarketClickListener, which reports with source and market id 7.
                    DownloadDialog dialog = new DownloadDialog(activity);
                    dialog.setInstallMarketPrompt();
                    dialog.showDownload("http://down.gfan.com/gfan/product/a/gfanmobile/beta/GfanMobile_web220.apk");
                    dialog.setInstallListener(new MarketClickListener(this, appItem));
                }
                break;
        }

        // Reported for every index, whether or not a store was actually opened.
        reportStatisticsAsync(index, item);

    }

    /**
     * 使用浏览器打开商店
     * @param activity
     * @param downloadUrl
     * @param index
     * @param item
     */
    public final void openUrl(Activity activity, String downloadUrl, int index, AppDetail item) {
        // Only addresses starting with http (including https) are opened; an empty or other-scheme
        // URL does nothing and is not reported.
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                activity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            reportStatisticsAsync(index, item);
        }
    }

    /**
     * 发送安装App统计
     * 
     * @param marketId
     * @param item
     */
    public final void reportStatisticsAsync(int marketId, AppDetail item) {
        // Each call starts a new thread so the network post stays off the caller's thread; nothing
        // is returned to the caller.
        new Thread(new StatisticsReportTask(this, item, marketId)).start();
    }

    /**
     * Open Google market
     * 
     * @return
     */
    private boolean openGoogleMarket(Activity activity, AppDetail item) {
        // Returns true once the Play Store is found installed, even if starting the activity then
        // throws; returns false for a missing package name or a missing store.
        boolean ret = false;
        if (item != null && !TextUtils.isEmpty(item.getPkgName())) {

            if (isPackageInstalled("com.android.vending")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.android.vending");
                    intent.setData(Uri.parse("market://details?id=" + item.getPkgName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // 取不到应用名称，应用不存在或者应用市场不存在
                }
                ret = true;
            } else {
                ToastUtils.showShortToast(activity, R.string.no_find_google_market);
            }
        }

        return ret;
    }

    /**
     * 跳转到应用市场的应用详情
     * 
     * @return
     */
    public static boolean openMarketDetail(Activity activity, AppDetail item) {

        if (item == null || TextUtils.isEmpty(item.getPkgName())) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + item.getPkgName()));
            // 启动市场
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showShortToast(activity, R.string.no_find_market);
        }

        return false;
    }

    /**
     * A package counts as installed when the package manager returns info for it; a missing
     * package throws NameNotFoundException and leaves the result false, and null or empty names
     * return false without a lookup.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean ret = false;

        if (!TextUtils.isEmpty(packageName)) {

            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                ret = true;
            }
        }
        return ret;
    }

    private int[] loadMarketIcons() {
        int[] marketIcons = null;
        // Each entry is read as a resource id, with 0 for entries that are not resources; an empty
        // array makes the method return null.
        TypedArray icons = resources.obtainTypedArray(R.array.market_icons);
        int size = icons.length();
        if (size > 0) { // 再次确认
            marketIcons = new int[size];
            for (int i = 0; i < size; ++i) {
                marketIcons[i] = icons.getResourceId(i, 0);
            }
            // The typed array is recycled once its ids have been copied out.
            icons.recycle();
        }

        return marketIcons;
    }

    /**
     * gfan version > 70
     * 
     * @return
     */
    private boolean isGfanVersionSupported() {
        // False when the store is not installed; otherwise true only for version codes above 70,
        // so version 70 itself counts as too old.
        boolean ret = false;

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.mappn.gfan", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            ret = packageInfo.versionCode > 70;
        }

        return ret;
    }

    /**
     * AppContext for this application; StatisticsReportTask reads it directly to build request
     * parameters.
     */
    AppContext manager;
}
