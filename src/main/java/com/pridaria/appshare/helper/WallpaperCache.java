/*
 * Keeps one background image in a static field, loaded from a fixed file on external storage;
 * loadBackground refreshes it from disk, getBackground returns it, and clearBackground drops it.
 */
package com.pridaria.appshare.helper;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

/**
 * 背景图缓存
 * 
 */
public final class WallpaperCache {

    private static Drawable backgroundDrawable;

    /**
     * 加载背景图
     */
    public static void loadBackground() {
        // Cleared first so a missing or unreadable file leaves no stale image from an earlier
        // load.
        backgroundDrawable = null;

        try {
            File file = new File(getBackgroundPath());
            if (file.exists()) {
                // createFromPath returns null when the file cannot be decoded, which also leaves
                // no background.
                backgroundDrawable = Drawable.createFromPath(file.getAbsolutePath());
            }
        } catch (Exception e) {
            backgroundDrawable = null;
        }
    }

    /**
     * 返回保存的背景图路径（文件名）
     */
    public static String getBackgroundPath() {

        // The directory under external storage is created if absent, so each call to this getter
        // may touch the disk.
        String path = Environment.getExternalStorageDirectory() + "/apptao/image/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is fixed as bg.jpg inside that directory.
        return path + "bg.jpg";
    }

    /**
     * 取得背景图
     * 
     * @return
     */
    public static Drawable getBackground() {

        return backgroundDrawable;
    }

    /**
     * 清除内存中的背景图
     */
    public static void clearBackground() {
        backgroundDrawable = null;
    }
}
