/*
 * Collects an account email, password, nickname and sex on a registration form, checks them on the
 * device, and passes a filled UserInfo to the account manager to register. The activity is also
 * the task listener, so the server reply arrives in onProgress. On success that method closes the
 * screen with RESULT_OK, and on failure it reports the error. onClick reads the views that
 * onContentReady binds.
 */
package com.pridaria.appshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.RegexUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.TaskProgressListener;

public class RegisterActivity extends CustomTitleActivity implements View.OnClickListener, TaskProgressListener{
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText nicknameInput;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private Button completeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.initTitleLayout(R.layout.register, true);
	}
	
	@Override
	protected final void onTitleBarReady()
	{
		super.setTitle(R.string.register);
	}

	@Override
	protected final void onContentReady()
	{
		usernameInput = (EditText) findViewById(R.id.edit_username);
		passwordInput = (EditText) findViewById(R.id.edit_password);
		nicknameInput = (EditText) findViewById(R.id.edit_nickname);
		maleButton = (RadioButton) findViewById(R.id.male);
		femaleButton = (RadioButton) findViewById(R.id.female);
		completeButton =(Button)findViewById(R.id.complete);
		// Male starts checked. onClick only tests the female button, so any state other than
		// female being checked sends UserInfo.DEFAULT_SEX.
		maleButton.setChecked(true);
		completeButton.setOnClickListener(this);
	}
	
	@Override
	public final void onTaskCancelled()
	{
	
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.complete:
			{
				// Nothing is sent without a network; isNetworkAvailable shows its own toast.
				if (getApp().isNetworkAvailable())
				{
					String strUserName = usernameInput.getText().toString().trim();
					// Unlike the username and nickname, the password is not trimmed, so its spaces
					// are kept and a password made only of spaces passes the empty check.
					String strPassword = passwordInput.getText().toString();
					String strNickName = nicknameInput.getText().toString().trim();
					int sex = UserInfo.DEFAULT_SEX;
					if (femaleButton.isChecked())
					{
						sex = UserInfo.SEX_FEMALE;
					}
					// The checks run in a fixed order and stop at the first failure with a single
					// toast. For example, an empty username shows only the empty-account message,
					// even when every other field is empty too.
					if (strUserName.length() <= 0)
					{
						ToastUtils.showShortToast(this, R.string.error_account_is_empty);
					}
					else if (!RegexUtils.isEmail(strUserName))
					{
						ToastUtils.showShortToast(this, R.string.error_account_format_error);
						
					}
					else if (strPassword.length() <= 0)
					{
						ToastUtils.showShortToast(this, R.string.error_pwd_is_empty);
					}
					else if (strNickName.length() <= 0)
					{						
						ToastUtils.showShortToast(this, R.string.error_nickname_is_empty);
					}
					else if (!RegexUtils.isNickname(strNickName))
					{
						ToastUtils.showShortToast(this, R.string.error_nickname_incorrect);
					}
					else
					{
						UserInfo user = new UserInfo();
						user.setUsername(strUserName);
						user.setPwd(strPassword);
						user.setNickname(strNickName);
						user.setSex(sex);
						// The activity is passed both as the context and as the listener, so the
						// reply comes back through onProgress below.
						getApp().getAccountManager().register(this, user, this);						
					}
				}
				
				break;
			
			}
		}
	}
	
	@Override
	public final void onProgress(ResponseEnvelope data, int progress, int max)
	{
		// A null envelope is treated as a network failure. An envelope whose head is null shows
		// nothing at all.
		if (data != null)
		{
			ApiResult head = data.getHead();
			if (head != null)
			{
				if (head.isResult())
				{
					// RESULT_OK tells the calling activity that registration succeeded before this
					// screen closes.
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					ApiErrorHandler.handleApiError(this, head);
				}
			}
		}
		else
		{
			ToastUtils.showShortToast(this, "网络异常");
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
