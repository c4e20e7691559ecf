package com.pridaria.appshare.widget;

/**
 * 用于监听选中事件的监听器。
 * 
 */
public interface SelectListener {
	/**
	 * 被选中的回调方法。
	 * @param selected 选中代码
	 * @param label 选中标签
	 */
	void onSelected(int selected, String label);
}
