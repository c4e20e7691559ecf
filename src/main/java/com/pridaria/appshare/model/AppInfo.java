/*
 * Holds one package's info, label, matched app id and last update time, and orders instances
 * newest first.
 */
package com.pridaria.appshare.model;

import android.content.pm.PackageInfo;

public final class AppInfo implements Comparable {
	public PackageInfo packageInfo;
	public int appId; // 匹配到的应用 id，0 表示未匹配
	public String label;
	public long lastUpdateTime;

	@Override
	public final int compareTo(Object another) {
		// Any non-AppInfo argument throws ClassCastException. Times 200 and 100 give -1, so the
		// newer one sorts first and equal times compare as 0.
		AppInfo other = (AppInfo) another;
		
		// 后更新，排名在前
		if (this.lastUpdateTime > other.lastUpdateTime) {
			return -1;
		}
		else if (this.lastUpdateTime < other.lastUpdateTime) {
			return 1;
		}
		else {
			return 0;
		}
	}

}
