/*
 * Handles the result of the hall's bulletin request. A successful head with data that
 * BulletinResponse can parse hands the bulletin to onBulletinLoaded. A null envelope, a failed
 * head or unparsable data is dropped without any message.
 */
package com.pridaria.appshare.ui;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.a.a.a.a.misc.BulletinResponse;
import com.pridaria.appshare.task.TaskProgressListener;

final class HallLoadListener implements TaskProgressListener {

	final HallActivity activity;

	HallLoadListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskCancelled() {
		activity.hideLoading();
	}

	@Override
	public void onProgress(ResponseEnvelope responseEnvelope, int what,
			int progress) {
		if (responseEnvelope != null) {
			ApiResult result = responseEnvelope.getHead();
			if (result != null && result.isResult()) {
				BulletinResponse response = BulletinResponse.parse(responseEnvelope.getData());
				if (response != null) {
					activity.onBulletinLoaded(response.getBulletin());
				}
			}
		}
		// Reached on every path, so loading is hidden whether or not a bulletin arrived.
		activity.hideLoading();
	}
}
