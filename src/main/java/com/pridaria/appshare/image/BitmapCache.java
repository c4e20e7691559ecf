/*
 * Keeps decoded bitmaps in a static map keyed by URL, with a parallel key list used for scans.
 * Entries expire 10 seconds after being stored, but expiry is only marked when getEntry reads an
 * entry. Expired entries are dropped when the map grows past 60 or when trim runs. Expired entries
 * are removed without recycling their bitmaps, while removeEntries recycles the bitmaps it
 * removes.
 */
package com.pridaria.appshare.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存bitmap
 */
public final class BitmapCache {
    
    private static HashMap cache = new HashMap();
    private static final int MAX_SIZE = 60;
    private static ArrayList keys = new ArrayList();
    
    

    public static synchronized boolean contains(String key) {
        return cache.containsKey(key);
    }
    
    public static synchronized void clear() {
        cache.clear();
        keys.clear();
    }
    
    /**
     * 客户端程序主动调用，清除已过期的对象以降低程序内存使用量
     * 
     */
    public static synchronized void trim() {
        // trim takes the class lock before the keys lock, in the same order as putEntry.
        System.gc();        // 垃圾回收

        synchronized (keys) {
            int count = keys.size();
            ArrayList list = new ArrayList();
            for (int i = 0; i < count; i++) {
                final String key = (String) keys.get(i);
                BitmapEntry entry = getEntry(key);
                if (entry.isExpired()) {
                    list.add(key);
                }
            } // end for

            removeKeys(list);
        } // end sync

        System.gc();
    }

    public static void put(String url, Bitmap bitmap) {
        BitmapEntry entry = new BitmapEntry();
        entry.setUrl(url);
        entry.setBitmap(bitmap);
        // With put at t = 1000 ms, expireTime is 11000. Any getEntry at 11000 or later flags the
        // entry as expired.
        entry.setExpireTime(System.currentTimeMillis() + 10000);
        entry.setExpired(false);

        putEntry(url, entry);
    }
    
    private static synchronized void putEntry(String url, BitmapEntry entry) {
        // The check runs before insertion, so the scan starts once 61 entries are held. Only
        // entries already flagged, or flagged by the getEntry here, are removed; unexpired entries
        // stay and the map can keep growing.
        if (cache.size() > MAX_SIZE) {
            synchronized (keys) {
                int count = keys.size();
                ArrayList list = new ArrayList();
                for (int i = 0; i < count; i++) {
                    final String key = (String) keys.get(i);
                    BitmapEntry item = getEntry(key);
                    
                    if (item.isExpired()) {
                        list.add(key);
                    }
                } // end for

                // 清除所有已过期的对象
                removeKeys(list);
            }
        } // end if

        cache.put(url, entry);
        keys.add(url);
    }
    
    /**
     * Goes through evict, so each removed bitmap is also recycled, and any view still showing it
     * must not draw it afterwards.
     */
    public static synchronized  void removeEntries(ArrayList list) {
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                final String url = (String) list.get(i);
                evict(url);
            }
        }
        
        System.gc();
    }
    
    public static synchronized void remove(String url) {
        cache.remove(url);
        keys.remove(url);
    }
    
    /**
     * Uses remove, which drops the map entry and one key occurrence but leaves the bitmap
     * unrecycled.
     */
    private static synchronized void removeKeys(ArrayList list) {
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                final String url = (String) list.get(i);
                remove(url);
            }
        }
        
        System.gc();
    }
    
    public static BitmapEntry getEntry(String url) {
        BitmapEntry item = null;

        if (contains(url)) {
            item = lookup(url);
            
            boolean expired = false;
            if (item != null) {
                final long currentTime = System.currentTimeMillis();
                final long expireTime = item.getExpireTime();
                // A negative expireTime never expires. The flag is only ever set to true here,
                // never cleared.
                expired = expireTime >= 0 && currentTime >= expireTime;
            }

            if (expired) {
                item.setExpired(true);
            }
        } // end if

        return item;
    }

    private static synchronized BitmapEntry lookup(String url) {
        return (BitmapEntry) cache.get(url);
    }
    
    /**
     * The map removal returns the entry, so the bitmap is recycled only when something was
     * actually stored.
     */
    private static synchronized void evict(String url) {
        BitmapEntry item = (BitmapEntry) cache.remove(url);
        keys.remove(url);
        
        // 回收
        if (item != null) {
            item.recycle();
        }
    }
}
