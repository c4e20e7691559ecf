/*
 * Answers questions about the current connection, carrier and device identity through the system
 * ConnectivityManager and TelephonyManager. Only the constructor, reached through getInstance,
 * fills the two static manager fields, and every query method is static and reads them, so
 * getInstance must be called once before any query or it throws NullPointerException.
 */
package com.pridaria.appshare.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
	/**
	 * volatile lets the double-checked lookup in getInstance see a fully built instance without
	 * locking on each call.
	 */
	private static volatile NetworkState instance; 
	private static ConnectivityManager connectivityManager;
	private static TelephonyManager telephonyManager;
	
	
	/**
	 * The managers are static, so only the first context passed in is used to fetch them.
	 */
	private NetworkState(Context context) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE); 
		}
	}

	public static NetworkState getInstance(Context context)
	{
		if (instance == null) 
		{ 
			synchronized (NetworkState.class) {
				// The second check stops two threads that both passed the first check from each
				// constructing an instance.
				if (instance == null) {
					instance = new NetworkState(context); 
				}
			}
		}  
		return instance;
	}
	
    /**
     * check wifi is available
     */
    public static boolean isWifiConnected() {
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}
    
    /**
     * check network is available
     */
    public static boolean isNetworkAvailable() {
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null) {
			return netInfo.isAvailable();
		}
		// No active network counts as unavailable.
		return false;
	}
    
    /**
     * get network type name
     */
	public static String getNetworkTypeName() {
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null)
			return netInfo.getTypeName();
		else
			return "UNKNOWN";
	}
	
	/**
	 * get mobile device id
	 */
	public static String getDeviceId() {
		String devideId = telephonyManager.getDeviceId();
		// A null, empty, "0" or fifteen-zero id is reported as "emulator"; any other id is
		// returned unchanged.
		boolean ok = devideId != null && devideId.length() != 0
				&& !devideId.equals("0") 
				&& !devideId.equals("000000000000000");
		if (!ok)  {
			devideId = "emulator";
		}
		return devideId;
	}
	
	/**
	 * get operator name
	 */
	public static String getOperatorName(){
		return telephonyManager.getNetworkOperatorName();
	}
	
	
	public static String getMobileNetworkType() {
		String result;
		// Only the listed types are named; any other, such as LTE, maps to "UNKNOWN".
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			result = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			result = "CDMA - 1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			result = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			result = "CDMA - EvDo rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			result = "CDMA - EvDo rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			result = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			result = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			result = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			result = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			result = "UMTS";
			break;
		default:
			result = "UNKNOWN";
		}
		return result;
	}
		
	
	/**
	 * get simserial 
	 */
	public static String getSimSerial(){
		return telephonyManager.getSimSerialNumber();
	}
	
	/**
	 * get subscriber id
	 */
	public static String getSubscriberId() {
		return telephonyManager.getSubscriberId();
	}
	
	public static String getCountryIso() {
		return telephonyManager.getNetworkCountryIso();
	}
}
