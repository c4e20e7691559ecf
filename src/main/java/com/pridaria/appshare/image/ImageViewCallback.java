/*
 * Receives a loaded bitmap for one URL and view. It sets the bitmap only if the view is still
 * tagged with that URL, caches it, and removes the URL's pending task from ImageLoader.
 */
package com.pridaria.appshare.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.task.BitmapCallback;

/**
 * 当请求的图片回调
 * 
 * 
 */
final class ImageViewCallback implements BitmapCallback {
    private final ImageView view;
    private final boolean cacheResult;
    private final String url;

    /**
     * 设置图片到具体的view上
     * 
     */
    ImageViewCallback(final ImageView view, String url) {
        this.view = view;
        this.url = url;
        this.cacheResult = true;
    }
    
    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            if (view != null) {
                String tag = (String) view.getTag(R.drawable.logo);
                // If the view was rebound to another URL or cleared meanwhile, the tag differs and
                // the bitmap is not shown there, though it is still cached.
                if (url.equals(tag)) {
                    view.setImageBitmap(bitmap);
                    view.setTag(R.drawable.logo, url);
                }
            }

            if (cacheResult) {
                if (BitmapCache.contains(url) == false) {
                    BitmapCache.put(url, bitmap);
                }
            }
        } // end if
        
        // Runs even when the bitmap is null, so a failed URL can be requested again.
        ImageLoader.tasks.remove(url);
    }
}
