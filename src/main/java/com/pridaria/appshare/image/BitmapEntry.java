package com.pridaria.appshare.image;

import android.graphics.Bitmap;

/**
 * 缓存项的包装类
 */
public final class BitmapEntry {
	private long expireTime;
	private Bitmap bitmap;
	private boolean expired;
	private String url;

	public final long getExpireTime() {
		return expireTime;
	}

	/**
	 * Returns Object, so callers must cast the result to Bitmap.
	 */
	public final Object getBitmap() {
		return bitmap;
	}

	/**
	 * 是否已过期
	 * 
	 * @return the expired
	 */
	public final boolean isExpired() {
		return expired;
	}

	/**
	 * @param value
	 *            the expireTime to set
	 */
	public final void setExpireTime(long value) {
		expireTime = value;
	}

	/**
	 * @param value
	 *            the bitmap to set
	 */
	public final void setBitmap(Bitmap value) {
		bitmap = value;
	}

	/**
	 * @param expired
	 *            the expired to set
	 */
	public final void setExpired(boolean expired) {
		this.expired = expired;
	}

	public final void setUrl(String value) {
		url = value;
	}

	public final void recycle() {
		// This locks on the bitmap itself, so a null bitmap throws here before the null check
		// below is reached.
		synchronized (bitmap) {
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		}
	}
}
