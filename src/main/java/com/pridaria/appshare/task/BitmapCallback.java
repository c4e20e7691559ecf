/*
 * Receives a loaded bitmap from BitmapLoadTask; it is null when loading failed.
 */
package com.pridaria.appshare.task;

import android.graphics.Bitmap;

public interface BitmapCallback  {
	
	public  void onBitmapLoaded(Bitmap bitmap);

}
