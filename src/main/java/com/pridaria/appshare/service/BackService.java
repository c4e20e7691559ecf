/*
 * Runs in the background without binding (onBind returns null) and does two jobs through its
 * handler: it polls the server for new-message counts, starting 4 s after creation, and, on an
 * ACTION_REQUEST_CHECK_PACKAGES start, it checks which installed packages can be shared once the
 * network is up. The results live in static fields (cachedPackages, checked, pendingCount), so
 * screens read them through the static getters. BackServiceHandler, ServiceCallbackOk and
 * ServiceCallbackCount read and write this service's fields directly. onDestroy removes queued
 * messages and resets the static state, and the handler ignores anything still delivered after
 * that.
 */
package com.pridaria.appshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.helper.NotificationHelper;
import com.pridaria.appshare.task.TaskProgressListener;
import com.app.model2.InstalledApp;

import java.util.ArrayList;

public class BackService extends Service {

	/**
	 * Message codes: 1 polls counts, 2 checks packages, 3 broadcasts new messages, 4 broadcasts
	 * check-finished, 5 retries scheduling while offline.
	 */
	Handler handler = new BackServiceHandler(this);

	/**
	 * Set by handler case 2 when a package request is sent and cleared by ServiceCallbackOk on
	 * completion or cancel, so only one check runs at a time.
	 */
	boolean requesting = false;
	

	AppContext appContext;
	NotificationHelper notifier;

	TaskProgressListener okCallback = new ServiceCallbackOk(this);
	long lastRequestTime = 0;
	/**
	 * Keeps count polls from overlapping; ServiceCallbackCount clears it on completion and on
	 * cancel.
	 */
	boolean checkInFlight = false;
	TaskProgressListener countCallback = new ServiceCallbackCount(this);

	/**
	 * Static so activities can read results without binding; a caller holding an old reference
	 * keeps the previous list after onCreate replaces it.
	 */
	static ArrayList cachedPackages;
	static int pendingCount = 0;
	static boolean checked = false;
	/**
	 * handleMessage returns at once while this is false, so messages delivered after onDestroy do
	 * nothing.
	 */
	static boolean running = false;
	
	public static int getPendingCount(){
		return pendingCount;
	}
	
	public static void resetPendingCount(){
		pendingCount = 0;
	}
	
	public static ArrayList getCachedPackages(){
		return cachedPackages;
	}
	
	public static boolean isChecked(){
		return checked;
	}

	/**
	 * When offline, message 5 loops back here every 500 ms until the network is available.
	 */
	final void scheduleCheck() {
		if (appContext.getNetworkMonitor().isNetworkAvailable()) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessageDelayed(5, 500);
		}
	}

	final void sendCheckFinishBroadcast() {
		sendBroadcast(new Intent("com.pridaria.appshare.service.ACTION_CHECK_PACKAGES_FINISH"));
	}
	
	/**
	 * Each app is serialized with toJson and apps whose JSON is null are dropped; a null or empty
	 * list leaves the saved "last_can_share" value unchanged. Handler case 2 reads it back when no
	 * user is logged in.
	 */
	public final void saveCanSharePackages(ArrayList packages){
		if(null != packages && packages.size() > 0){
			ArrayList list = new ArrayList();
			int size = packages.size();
			for (int i = 0; i < size; i++) {
				InstalledApp app= (InstalledApp) packages.get(i);
				String value = app.toJson();
				if (value != null)
					list.add(value);
			}
			appContext.getPrefs().putList("last_can_share", list);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		this.appContext = AppContext.getInstance(this.getApplicationContext());
		this.notifier = NotificationHelper.getInstance(this
				.getApplicationContext());

		cachedPackages = new ArrayList();
		running = true;
		// The first count poll runs 4 s after creation, and later polls are scheduled by
		// ServiceCallbackCount.
		this.handler.sendEmptyMessageDelayed(1,
				4000);
	}

	@Override
	public void onDestroy() {
		// All five message kinds are removed so no queued poll or check outlives the service.
		this.handler.removeMessages(4);
		this.handler.removeMessages(3);
		this.handler.removeMessages(2);
		this.handler.removeMessages(1);
		this.handler.removeMessages(5);
		if (cachedPackages != null) {
			cachedPackages.clear();
		}
		
		// Resetting checked lets the next service instance run a fresh package check.
		checked = false;
		running = false;
		pendingCount = 0;
		this.notifier.cancelAll();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Only this action starts a check; other actions and a null intent are passed straight to
		// super.
		if (intent != null
				&& "com.pridaria.appshare.service.ACTION_REQUEST_CHECK_PACKAGES".equals(intent
						.getAction()))
			scheduleCheck();

		super.onStart(intent, startId);

	}

}
