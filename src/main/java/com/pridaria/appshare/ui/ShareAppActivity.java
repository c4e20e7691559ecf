/*
 * Lets the user share an installed app, named by the pkg_name extra, together with a short comment
 * and a support or oppose choice. onNewIntent loads the package's info, label and icon, and closes
 * the screen if nothing is found. Submitting builds an AppDetail from that info and sends it with
 * the comment as a ShareAppRequest. The reply in onProgress confirms the share, broadcasts a
 * refresh action and closes the screen. The comment box shows how many characters remain out of
 * 70, and it takes emoticons from a panel that alternates with the soft keyboard.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.app.share.ShareAppRequest;
import com.pridaria.appshare.R;
import com.pridaria.appshare.emo.EmotionWindow;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.EmoticonManager;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.widget.EdgeScrollView;

public class ShareAppActivity extends CustomTitleActivity implements TextWatcher, View.OnClickListener, TaskProgressListener
{
	EdgeScrollView scrollView;
	
	ImageView appIcon;
	TextView appNameView;
	TextView promptView;
	EditText commentInput;
	
	RadioButton supportButton;
	RadioButton opposeButton;
	
	Button submitButton;
	
	ImageView emotionButton;
	EmotionWindow emotionWindow;
	EmoticonManager emoticonManager;
	InputMethodManager inputMethodManager;
	/**
	 * Set by onNewIntent. Submit reads its package name, version name and version code.
	 */
	private PackageInfo packageInfo;
	
	/**
	 * True after a tap on the comment box has shown the keyboard. The emotion button then switches
	 * to the panel instead of hiding it.
	 */
	boolean emotionPanelOpen = false;
	
	/**
	 * Blocks a second share request while one is running. onProgress and onTaskCancelled clear it.
	 */
	boolean submitting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		super.initTitleLayout(R.layout.share_app, true);
		
		emoticonManager = EmoticonManager.getInstance(this);
		
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// onNewIntent writes to appNameView and appIcon, which onContentReady binds, so the
		// content must already be ready when this runs.
		onNewIntent(getIntent());
	}
	
	@Override
	protected final void onTitleBarReady()
	{
		super.setTitle(R.string.share_app);
	}
	
	@Override
	protected final void onContentReady()
	{
		scrollView = (EdgeScrollView) findViewById(R.id.scroll);
		
		appNameView = (TextView) findViewById(R.id.app_name);
		promptView = (TextView) findViewById(R.id.text_prompt);
		// Starts at the full 70 before any text is typed; afterTextChanged keeps the count current
		// from then on.
		showRemaining(70);
		appIcon = (ImageView) findViewById(R.id.app_icon);
		
		supportButton = (RadioButton) findViewById(R.id.support);
		opposeButton = (RadioButton) findViewById(R.id.oppose);
		supportButton.setChecked(true);
		
		commentInput = (EditText) findViewById(R.id.app_comment);
		commentInput.addTextChangedListener(this);
		
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setText(R.string.share);
		submitButton.setOnClickListener(this);
		
		commentInput.setOnClickListener(this);
		
		emotionButton = (ImageView) findViewById(R.id.emotion);
		emotionButton.setVisibility(View.VISIBLE);
		emotionButton.setOnClickListener(this);
		
		emotionWindow = (EmotionWindow) findViewById(R.id.emo_window);
		emotionWindow.showLine();
		emotionWindow.enableAnimation();
		emotionWindow.setListener(new ShareAppEmoListener(this));
	}
	
	
	@Override
	public final void onTaskCancelled()
	{
		submitting = false;
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit:
			{
				if (getApp().isLoggedIn())
				{
					
					// The text is trimmed at both ends and then passed through
					// StringUtils.trimSpaces. The length check runs on that result and refuses
					// anything shorter than three characters.
					String content = StringUtils.trimSpaces(commentInput.getText().toString().trim());
					if (content.length() < 3)
					{
						ToastUtils.showShortToast(this, R.string.least_input_three_char);
						break;
					}
					if (!submitting)
					{
						submitting = true;
						
						AppDetail app = new AppDetail();
						app.setName(appNameView.getText().toString());
						
						app.setPkgName(packageInfo.packageName);
						app.setVersion(packageInfo.versionName);
						app.setVersionCode(packageInfo.versionCode);
						
						ShareAppRequest request = new ShareAppRequest();
						request.setApp(app);
						request.setContent(content);
						// Oppose sends 1 and support sends 0.
						request.setCommentAction(opposeButton.isChecked() ? 1 : 0);
						
						DataRequest data = getApp().createRequestParams();
						data.copyFrom(request);
						
						RequestTask task = new RequestTask();
						task.addListener(this);
						task.showProgress(this);
						task.execute(data);
					}
				}
				break;
			}
			
			case R.id.emotion:
			{
				// When the keyboard was opened from the comment box, or the panel is hidden, this
				// hides the keyboard and shows the panel. Otherwise the button hides a panel that
				// is already visible.
				if (emotionPanelOpen || emotionWindow.getVisibility() != View.VISIBLE)
				{
					inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
					emotionPanelOpen = false;
					emotionWindow.setVisibility(View.VISIBLE);
				}
				else
				{
					emotionWindow.setVisibility(View.GONE);
				}
				break;
			}
			
			case R.id.app_comment:
			{
				// Tapping the comment box hides the panel and brings up the keyboard, and records
				// the keyboard as the open input.
				emotionWindow.setVisibility(View.GONE);
				emotionPanelOpen = true;
				inputMethodManager.showSoftInput(commentInput, 0);
				break;
			}
		}
	}
	
	@Override
	public final void onProgress(ResponseEnvelope data, int progress, int max)
	{
		if (data != null)
		{
			ApiResult head = data.getHead();
			if (head != null)
			{
				if (head.isResult())
				{
					ToastUtils.showShortToast(this, "分享成功");
					// Broadcasts the refresh action so that any receiver registered for it can
					// update after a new share.
					sendBroadcast(new Intent("com.buddy.apptao.ui.ACTION_REFRESH_NEW_SHARE"));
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
		
		// Reset after every reply, successful or not, so the user can submit again.
		submitting = false;
	}
	
	//Insert emotion to the comment input	
	public final void insertEmotion(CharSequence emoString)
	{
		// At most 12 emoticons are allowed. Once the text already holds 12, a further pick is
		// ignored.
		if (emoticonManager.countEmoticons(commentInput.getText().toString()) < 12)
		{
			emoticonManager.insertEmoticons(commentInput, emoString);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent evt)
	{
		boolean handled = false;
		switch (keyCode)
		{
		
			case KeyEvent.KEYCODE_BACK:
			{
				// Back first closes a visible emotion panel. Only when the panel is hidden does
				// the key go to the default handling.
				if (emotionWindow.getVisibility() == View.VISIBLE)
				{
					inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
					emotionWindow.setVisibility(View.GONE);
					emotionPanelOpen = false;
					handled = true;
				}
				break;
			}
		
		}
		if (!handled)
		{
			handled = super.onKeyDown(keyCode, evt);
		}
		return handled;
	}
	
	protected void onNewIntent(Intent newIntent)
	{
		
		String pkgName = newIntent.getStringExtra("pkg_name");
		if (pkgName != null)
		{
			try
			{
				// A failed lookup is only logged and leaves packageInfo unchanged. On the first
				// intent it is still null, so the check below closes the screen.
				packageInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// Without package info there is no app to share, so the screen closes.
		if (packageInfo != null)
		{
			appNameView.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()));
			appIcon.setImageDrawable(getApp().getIcon(packageInfo.packageName));
		}
		else
		{
			finish();
		}
	}
	
	public void afterTextChanged(Editable s)
	{
		// Example: with 65 characters typed, the prompt shows 5. The value is not clamped, so 75
		// characters show -5.
		showRemaining(70 - commentInput.getText().toString().length());
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{}
	
	private void showRemaining(int remain)
	{
		promptView.setText(String.valueOf(remain));
	}
	
}
