/*
 * Sets images on ImageViews from http URLs. A bitmap is taken from BitmapCache when present;
 * otherwise a placeholder is shown and one BitmapLoadTask per URL is started or joined. The view's
 * tag under the logo id records the URL it is waiting for, and ImageViewCallback checks that tag
 * so a view reused for another URL ignores the older result. The static tasks map ties pending
 * URLs to their tasks until the callback removes them.
 */
package com.pridaria.appshare.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.task.BitmapCallback;
import com.pridaria.appshare.task.BitmapLoadTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 异步加载图片
 * 
 */
public final class ImageLoader {
    
    public static final int VIEW_PLAIN = 0; // 图片
    public static final int VIEW_ICON = 1; // appicon
    public static final int VIEW_AVATAR = 2; // 头像
    public static final int VIEW_APK = 3;
    
    static HashMap tasks = new HashMap();
    
    /**
     * 清除所有操作
     * 
     */
    public static synchronized void clearAll() {
        tasks.clear();
        BitmapCache.clear();
    }
    
    /**
     * 设置默认图片
     * 
     * @param resId <= 0 表示不进行本地资源ID设置
     */
    public static void setPlaceholder(ImageView view, int resId) {
        if (view != null && resId > 0) {
            view.setImageResource(resId);
            // Clearing the tag means any pending load for this view no longer matches and will not
            // overwrite the placeholder.
            view.setTag(R.drawable.logo, null);
        }
    }
    
    public static void evict(String url) {
        tasks.remove(url);
        BitmapCache.remove(url);
    }
    
    public static void loadImage(String url, ImageView view) {
        load(url, view, R.drawable.default_avatar, VIEW_PLAIN);
    }
    
    public static void loadAvatar(String url, ImageView view) {
        load(url, view, R.drawable.default_avatar, VIEW_AVATAR);
    }

    public static void loadIcon(String url, ImageView view) {
        load(url, view, R.drawable.default_icon, VIEW_ICON);
    }
    
    public static void loadPlain(String url, ImageView view) {
        // A resource id of 0 means no placeholder is set, so the view keeps whatever it showed
        // before.
        load(url, view, 0, VIEW_APK);
    }

    private static void load(String url, ImageView view, int defaultResId, int type) {
        if (view == null) {
            return;
        }

        // Only URLs starting with "http" (which includes https) are loaded. Empty or other values
        // get the placeholder and a cleared tag.
        boolean allowQuery = !TextUtils.isEmpty(url) && url.startsWith("http");
        if (allowQuery) {
            if (BitmapCache.contains(url)) {
                BitmapEntry entry = BitmapCache.getEntry(url);
                Bitmap bitmap = null;
                if (entry != null) {
                    bitmap = (Bitmap) entry.getBitmap();
                }

                // If the entry vanished between contains and getEntry, the bitmap is null and the
                // view is cleared.
                view.setImageBitmap(bitmap);
                view.setTag(R.drawable.logo, null);
            }
            else {
                if (defaultResId > 0) {
                    view.setImageResource(defaultResId);
                }
                
                view.setTag(R.drawable.logo, url);
                BitmapCallback callback = new ImageViewCallback(view, url);
                    
                // An existing task for the URL gets one more callback. When more than 30 tasks are
                // pending, nothing starts and the view keeps its placeholder with the tag already
                // set. Otherwise a new task is started and recorded.
                BitmapLoadTask task = null;
                if (tasks.containsKey(url)) {
                    task = (BitmapLoadTask) tasks.get(url);
                    task.addCallback(callback);
                }
                else if (tasks.size() > 30) {
                    // 控制同时下载的个数
                }
                else {
                    task = new BitmapLoadTask();
                    task.setMode(type);
                    task.addCallback(callback);
                    task.execute(new String[] {
                        url
                    });

                    tasks.put(url, task);
                }
                
            }
        }
        else {
            if (defaultResId > 0) {
                view.setImageResource(defaultResId);
            }
            
            view.setTag(R.drawable.logo, null);
        }
    }
    
    /**
     * 手动清理某些元素
     */
    public static void removeEntries(ArrayList urls) {
        // Pending tasks are forgotten before the cache removes the entries and recycles their
        // bitmaps.
        if (urls != null) {
            int count = urls.size();
            for (int i = 0; i < count; i++) {
                String url = (String) urls.get(i);
                tasks.remove(url);
            }
        }
        
        BitmapCache.removeEntries(urls);
    }

    /**
     * 清理应用的缓存
     */
    public static void clearCache() {
        BitmapCache.trim();
    }

}
