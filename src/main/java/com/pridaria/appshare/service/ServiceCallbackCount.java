/*
 * Handles the reply to a new-message count request. On success it stores both counts and any
 * positive interval in CheckInterval, records pendingCount and posts message 3 when either count
 * is above zero, then queues the next poll (message 1) after getInterval.
 */
package com.pridaria.appshare.service;

import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.task.TaskProgressListener;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.misc.NewMessageCountResponse;
import com.app.model2.ApiResult;

final class ServiceCallbackCount implements TaskProgressListener {

	final BackService service;

	ServiceCallbackCount(BackService service) {
		this.service = service;
	}

	@Override
	public final void onProgress(ResponseEnvelope envelope, int code, int flag) {
		if (envelope != null) {
			ApiResult head = envelope.getHead();
			if (head != null) {
				if (head.isResult()) {
					NewMessageCountResponse response = NewMessageCountResponse
							.parse(envelope.getData());
					if (response != null) {
						CheckInterval.setPrivateCount(response
								.getPrivateCount());
						CheckInterval.setSystemCount(response.getSystemCount());
						// A zero or negative interval is ignored, keeping the previous value.
						if (response.getInterval() > 0) {
							CheckInterval.setInterval(response.getInterval());
						}
						if (CheckInterval.privateCount > 0
								|| CheckInterval.systemCount > 0) {
							service.pendingCount = CheckInterval.privateCount;
							service.handler
									.sendEmptyMessage(3);
						}

						// This is the only place the next poll is queued, so it happens only after
						// a parsed, successful reply.
						service.handler.sendEmptyMessageDelayed(
								1,
								CheckInterval.getInterval());
					}
				} else {

					ApiErrorHandler.handleApiError(service, head);
				}
			}
		}
		// Cleared on every path so case 1 of the handler can send again.
		service.checkInFlight = false;

	}

	@Override
	public final void onTaskCancelled() {
		service.checkInFlight = false;
	}

}
