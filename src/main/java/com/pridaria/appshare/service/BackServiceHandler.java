/*
 * Turns the service's message codes into work on the handler's thread. Code 1 sends a new-message
 * count request, code 2 loads the shareable package list, from saved prefs when nobody is logged
 * in or else from the server, and code 5 retries that scheduling. Codes 3 and 4 send broadcasts.
 * Network replies come back through the service's callback objects, which set the flags tested
 * here.
 */
package com.pridaria.appshare.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pridaria.appshare.task.RequestTask;
import com.app.model.DataRequest;
import com.a.a.a.a.misc.CheckPackagesRequest;
import com.a.a.a.a.misc.NewMessageCountRequest;
import com.app.model2.InstalledApp;

import java.util.ArrayList;

final class BackServiceHandler extends Handler {

	private final BackService service;

	BackServiceHandler(BackService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {

		// running is cleared in onDestroy, so messages already dispatched are dropped.
		if (!BackService.running) {
			return;
		}
		switch (msg.what) {
		
		case 1: {
			if (!service.checkInFlight) {
				NewMessageCountRequest nReq = new NewMessageCountRequest();
				service.checkInFlight = true;
				// The raw stored value is sent, which is 0 until a server reply has set an
				// interval, unlike getInterval, which floors at 60000.
				nReq.setInterval(CheckInterval.getStoredInterval());
				
				service.lastRequestTime = System.currentTimeMillis();
				DataRequest r = service.appContext.createRequestParams();
				r.copyFrom(nReq);
				RequestTask task = new RequestTask();
				task.addListener(service.countCallback);

				task.execute(new DataRequest[] { r });
			}

			break;
		}
		case 2: {
			

			// Without a login, the list saved by saveCanSharePackages is used. An empty saved list
			// still yields a non-null apps list and ends the check. Only a missing key (null)
			// falls through to the server request.
			if (!service.appContext.isLoggedIn()) {
				ArrayList<String> list = service.appContext.getPrefs().getList("last_can_share");
				ArrayList<InstalledApp> apps = null ;
				if(null != list){
					apps = new ArrayList<InstalledApp>();
					final int size = list.size();
					for (int i = 0; i < size; i++) {
						String value = list.get(i);
						InstalledApp app = InstalledApp.parse(value);
						if (null != app) {
							apps.add(app);
						}
					}
				}
				
				
				if (apps != null) {
					service.cachedPackages.clear();
					service.cachedPackages.addAll(apps);
					BackService.checked = true;
					service.sendCheckFinishBroadcast();
					break;
				}
				
			}
			// After a successful check, checked stays true until onDestroy, so later requests are
			// ignored.
			if (service.requesting || BackService.checked) {
				return;
			}

			service.requesting = true;
			CheckPackagesRequest req = new CheckPackagesRequest();
			req.setPackages(service.appContext.getIconCache()
					.getInstalledPackages());

			DataRequest r = service.appContext.createRequestParams();
			r.copyFrom(req);

			RequestTask t = new RequestTask();
			t.addListener(service.okCallback);

			t.execute(new DataRequest[] { r });
			break;
		}
		case 5: {
			service.scheduleCheck();
			break;
		}
		case 3: {// 收到消息

			Intent intent = new Intent("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE");
			// The counts were stored by ServiceCallbackCount; they are cleared right after so the
			// next broadcast carries only new counts.
			intent.putExtra("private", CheckInterval.privateCount);
			intent.putExtra("system", CheckInterval.systemCount);
			service.sendBroadcast(intent);

			service.notifier.showNewMessage(CheckInterval.privateCount);
			CheckInterval.clearCounts();

			break;
		}
		case 4: {
			service.sendCheckFinishBroadcast();
			break;
		}

		}
	}
}
