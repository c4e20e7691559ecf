/*
 * Handles the reply to the shareable-package check. On success it marks the check done, replaces
 * cachedPackages with the returned list, broadcasts that the check finished, and saves the list
 * for later runs without a login.
 */
package com.pridaria.appshare.service;

import com.pridaria.appshare.task.TaskProgressListener;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.misc.CheckPackagesResponse;
import com.app.model2.ApiResult;

final class ServiceCallbackOk implements TaskProgressListener {
	final BackService service;

	ServiceCallbackOk(BackService service) {
		this.service = service;
	}

	@Override
	public final void onProgress(ResponseEnvelope envelope, int code, int flag) {
		if (envelope != null) {
			ApiResult head = envelope.getHead();
			if (head != null && head.isResult()) {
			
				// checked is set before parsing, so handler case 2 won't send another request.
				BackService.checked = true;
				CheckPackagesResponse resp = CheckPackagesResponse
						.parse(envelope.getData());
				 
			 
				// The list is cleared before adding, so readers see only the latest result, which
				// is empty when the reply has no packages.
				service.cachedPackages.clear();
				if (resp.getPackages() != null)
					service.cachedPackages.addAll(resp.getPackages());

				service.sendCheckFinishBroadcast();
				
				//save last check package
				service.saveCanSharePackages(resp.getPackages());
			}

		}
		// Cleared on success and failure alike so a later check is allowed.
		service.requesting = false;
	}

	@Override
	public final void onTaskCancelled() {
		service.requesting = false;
	}

}
