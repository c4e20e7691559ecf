/*
 * Holds, as statics, the new-message counts and the poll interval shared by the service classes,
 * with the interval floored at 60000 ms. For example, setInterval(30000) stores 60000, and
 * getInterval returns 60000 while the stored value is still 0.
 */
package com.pridaria.appshare.service;

public final class CheckInterval {

	static int privateCount = 0;
	static int systemCount = 0;
	private static int interval = 0;

	public static int getInterval() {
		int base = (60) * 1000;
		return interval > base ? interval : base;
	}

	public static void setInterval(int millis) {
		int base = (60) * 1000;
		if(millis > base){
			interval = millis;
		}else{
			interval = base;
		}
		
	}

	/**
	 * Returns the raw value with no floor, so it can be 0.
	 */
	public static int getStoredInterval(){
		return interval;
	}
	
	public static void setPrivateCount(int count) {
		privateCount = count;
	}

	public static void clearCounts() {
		privateCount = 0;
		systemCount = 0;
	}

	public static void setSystemCount(int count) {
		systemCount = count;
	}
}
