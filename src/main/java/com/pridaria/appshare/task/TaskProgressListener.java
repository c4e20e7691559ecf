/*
 * Receives a task's parsed response, possibly null, with its request code and flag, or its
 * cancellation.
 */
package com.pridaria.appshare.task;

import com.app.model.ResponseEnvelope;

/**
 * UI listener
 */
public interface TaskProgressListener {

	public void onTaskCancelled();
	
	public void onProgress(ResponseEnvelope envelope, int requestCode,int requestFlag);
}
