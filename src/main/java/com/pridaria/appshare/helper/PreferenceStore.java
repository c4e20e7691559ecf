/*
 * Wraps one private SharedPreferences file in a process-wide singleton offering typed getters and
 * setters, plus a list format that joins strings with the file separator. Every write opens a new
 * editor and commits synchronously, so each put call writes to disk before returning.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 配置辅助类，保存一些数据到Preference文件
 * 
 */
public class PreferenceStore {

    /**
     * Created on the first getInstance call, with the context given then.
     */
    private static PreferenceStore instance;

    protected Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    private PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * 配置存放类
     * 
     * @return
     */
    private SharedPreferences getPreferences() {
        // Fetched on each call rather than stored; the platform hands back the same object for the
        // same file name.
        return context.getSharedPreferences("prifile", Context.MODE_PRIVATE);
    }

    /**
     * 单例获取辅助类
     * 
     * @param context
     * @return
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public final void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public final void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public final String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public final void putList(String key, ArrayList<String> history) {
        String list = null;
        if (history != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = history.size(); i < size; i++) {
                String string = history.get(i);
                // Each entry is followed by the separator, so ["a","b"] is stored as "a/b/" on
                // Android, where the separator is "/"; an entry containing the separator splits
                // into several when read back.
                sb.append(string).append(File.separator);
            }
            list = sb.toString();
        }
        // A null list stores null, which getList reads back as null.
        getPreferences().edit().putString(key, list).commit();
    }

    public final ArrayList<String> getList(String key) {

        ArrayList<String> list = null;
        String history = getPreferences().getString(key, null);
        // An empty stored string, as written for an empty list, also returns null rather than an
        // empty list.
        if (!TextUtils.isEmpty(history)) {
            // split drops trailing empty strings, so "a/b/" yields ["a","b"].
            String[] strings = history.split(File.separator);
            list = new ArrayList<String>();
            for (String string : strings) {
                list.add(string);
            }
        }
        return list;
    }

    public final void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public final int getInt(String key) {
        // A missing key reads as 0.
        return getPreferences().getInt(key, 0);
    }

}
