/*
 * Base for AsyncTasks that report to TaskProgressListeners: subclasses call notifyProgress with a
 * parsed ResponseEnvelope or notifyCancelled, and each registered listener is called in the order
 * it was added.
 */
package com.pridaria.appshare.task;

import android.os.AsyncTask;

import com.app.model.ResponseEnvelope;

import java.util.ArrayList;

public abstract class ListenableTask  extends AsyncTask {
	
	private ArrayList listeners = new ArrayList();
	
    protected final void notifyCancelled(){
    	 int len = listeners.size();
         for (int i = 0; i < len; i++) {
        	 TaskProgressListener listener = (TaskProgressListener)listeners.get(i);
             listener.onTaskCancelled();
         }
    }
    
	protected final void notifyProgress(ResponseEnvelope envelope,int code,int flag) {
		int len = listeners.size();
        for (int i = 0; i < len; i++) {
        	TaskProgressListener listener = (TaskProgressListener)listeners.get(i);
            listener.onProgress(envelope, code, flag);
        }
	}
	
	/**
	 * Null listeners are ignored; a listener added twice is notified twice.
	 */
	public final void addListener(TaskProgressListener listener) {
		synchronized (listeners) {
			if(listener!=null){
				listeners.add(listener);
			}
		}
	}
	
}
