package com.pridaria.appshare.task;

import com.app.model.ResponseEnvelope;

/**
 * UI listener
 */
public interface TaskProgressListener {

	public void onStart();
	
	public void onProgress(ResponseEnvelope envelope, int requestCode,int reuqestFlag);
}
