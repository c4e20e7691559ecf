package com.pridaria.appshare.widget;

/**
 * 详细信息监听器。
 * 
 */
public interface DetailListener {
	/**
	 * 详细信息加载完成的回调。
	 */
	void onDetailLoaded(com.app.model2.AppDetail app, boolean favorited);
}
