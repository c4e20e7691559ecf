/*
 * Downloads one bitmap on a background thread and passes it, or null on failure, to every
 * registered BitmapCallback on the main thread. setMode before execute picks a plain download or
 * the avatar conversion; callbacks must be added before the task finishes.
 */
package com.pridaria.appshare.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.net.HttpRequests;

import java.util.ArrayList;

/**
 * load avatar or bitmap
 */
public final class BitmapLoadTask extends AsyncTask {
	
	public final static int MODE_DEFAULT = 0;
    public final static int MODE_AVATAR =2;
    public final static int MODE_IMAGE = 3;

	private int mode;
	private ArrayList callbacks = new ArrayList();

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void addCallback(BitmapCallback callback) {
		synchronized (callbacks) {
			if (callback != null) {
				callbacks.add(callback);
			}
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String url;
		Bitmap bitmap = null;
		// Expects the parameters as a String[] whose first element is the URL.
		url = ((String[]) params)[0];
		// MODE_DEFAULT downloads even an empty URL; VIEW_ICON and MODE_IMAGE skip empty URLs; any
		// other mode leaves the result null.
		switch (mode) {
		
		case MODE_DEFAULT:
			bitmap = HttpRequests.downloadBitmap(url);
			break;
		case ImageLoader.VIEW_ICON:
			if (!TextUtils.isEmpty(url)) {
				bitmap = HttpRequests.downloadBitmap(url);
			}
			break;
		case MODE_AVATAR:
			bitmap = HttpRequests.fetchAvatar(url);
			break;
		case MODE_IMAGE:
			url = ((String[]) params)[0];
			if (!TextUtils.isEmpty(url)){
				bitmap = HttpRequests.downloadBitmap(url);
				return bitmap;
			}
			break;
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object bitmap) {
		Bitmap result = (Bitmap) bitmap;
		int len = callbacks.size();
		for (int i = 0; i < len; i++) {
			BitmapCallback callback = (BitmapCallback) callbacks.get(i);
			callback.onBitmapLoaded(result);
		}
	}
}
