package com.pridaria.appshare.share;

import com.app.model.ResponseEnvelope;
import com.pridaria.appshare.task.TaskProgressListener;

/**
 * Stores the session of a login or register reply. It never calls ApiErrorHandler, since error
 * 103 there would start another auto login.
 */
final class LoginCallback implements TaskProgressListener {
	private final ShareManager manager;
	private final String username;
	private final String password;

	LoginCallback(ShareManager manager, String username, String password) {
		this.manager = manager;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void onProgress(ResponseEnvelope envelope, int requestCode, int requestFlag) {
		// Runs before the caller's listener, because ShareManager adds this callback first.
		manager.onLoginResult(envelope, username, password);
	}

	@Override
	public final void onTaskCancelled() {
		// Cleared on cancel as well, otherwise autoLogin would refuse every later attempt.
		manager.autoLoginRunning = false;
	}
}
