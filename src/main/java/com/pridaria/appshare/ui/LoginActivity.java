/*
 * Validates an email-style account and a password, hands them to the app's account manager and
 * reacts to the login reply that arrives in onProgress. The launching intent's "from" extra is
 * read in onNewIntent and decides what happens after success. A value of 1 opens the AppTao
 * screen; any other value broadcasts a login-success action. The screen finishes in both cases.
 * Registration is started for a result, and a RESULT_OK from it counts as a successful login.
 */
package com.pridaria.appshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.model2.ApiResult;
import com.app.model.ResponseEnvelope;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.RegexUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.TaskProgressListener;

public class LoginActivity extends CustomTitleActivity implements
		View.OnClickListener, TaskProgressListener {
	private EditText usernameEdit;
	private EditText passwordEdit;
	Button loginButton;
	/**
	 * Copied from the "from" extra by onNewIntent. It defaults to 2 when the extra is absent,
	 * which takes the broadcast path in onLoginSuccess.
	 */
	int fromSource;

	private void onLoginSuccess() {
		if (fromSource == 1) {
			Navigator.openAppTao(LoginActivity.this);
			finish();
		} else {
			sendBroadcast(new Intent("com.buddy.apptao.ACTION_LOGIN_SUCCESSED"));
			finish();
		}
	}

	@Override
	public final void onProgress(ResponseEnvelope data, int id, int count) {
		if (data != null) {
			ApiResult result = data.getHead();
			if (result != null) {
				if (result.isResult()) {
					onLoginSuccess();
				} else {
					ApiErrorHandler.handleApiError(LoginActivity.this, result);
				}
			}
		} else {
			ToastUtils.showShortToast(this, "\u7f51\u7edc\u5f02\u5e38");
		}
	}

	@Override
	public final void onTaskCancelled() {
	}

	@Override
	protected final void onTitleBarReady() {
		setTitle(R.string.login);
		showRightButton();
		setRightText(R.string.register);
	}

	@Override
	protected final void onContentReady() {
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);

		// Prefills both fields from stored preferences so a returning user can log in with one
		// tap.
		String username = app.getPrefs().getString("username", null);
		String password = app.getPrefs().getString("password", null);
		usernameEdit.setText(username);
		passwordEdit.setText(password);
	}

	@Override
	protected final void onRightClick() {
		Intent i = new Intent();
		i.setClass(this, RegisterActivity.class);
		i.putExtra("from", fromSource);
		// Passes fromSource on so registration sees the same entry point; its outcome comes back
		// in onActivityResult.
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, because registration is the only activity this screen starts
		// for a result.
		if (resultCode == Activity.RESULT_OK) {
			onLoginSuccess();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			if (app.isNetworkAvailable()) {
				// Only the account is trimmed; the password is sent exactly as typed. The checks
				// run in order (empty account, email format, empty password), and each one stops
				// at its own toast.
				String username = usernameEdit.getText().toString().trim();
				String passwd = passwordEdit.getText().toString();
				if (username.length() <= 0) {
					ToastUtils.showShortToast(this, R.string.error_account_is_empty);
					return;
				}
				if (!RegexUtils.isEmail(username)) {
					ToastUtils.showShortToast(this, R.string.error_account_format_error);
					return;
				}
				if (passwd.length() <= 0) {
					ToastUtils.showShortToast(this, R.string.error_pwd_is_empty);
					return;
				}
				// This activity is passed as the progress listener, so the reply comes back to
				// onProgress.
				app.getAccountManager().login(this, username, passwd, this, true);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleLayout(R.layout.login, true);
		// Routes the launching intent through onNewIntent so fromSource is set the same way on
		// first launch and for intents delivered later.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		fromSource = intent.getIntExtra("from", 2);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
