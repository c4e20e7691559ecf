package com.pridaria.appshare.model;

import android.content.pm.PackageInfo;

public final class AppInfo implements Comparable {
	public PackageInfo packageInfo;
	public int rank; // 排名
	public String label;
	public long lastUpdateTime;

	@Override
	public final int compareTo(Object another) {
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
