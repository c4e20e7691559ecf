/*
 * Dialog for reposting a shared app with a short comment and a support or oppose choice. The user
 * types the comment while afterTextChanged keeps a remaining-character count, and pressing submit
 * checks the comment and sends a ShareAppTransmitRequest through a RequestTask with progress
 * shown. onProgress reports the outcome: on success it broadcasts a refresh, remembers the comment
 * in the static lastComment shared by every instance, and dismisses, which also clears the edit
 * text. setAppInfo must follow onContentReady, since it writes to views found there.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.share.ShareAppTransmitRequest;
import com.app.model2.ApiResult;
import com.app.model2.CommentItem;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

public final class TransmitDialog extends BaseDialog implements TextWatcher, View.OnClickListener,
		TaskProgressListener {

	/**
	 * Drives the remaining-count display: with 12 characters typed the prompt shows 70 - 12 = 58.
	 */
	private static final int MAX_LENGTH = 70;

	/**
	 * Static, so it is shared by every TransmitDialog; it holds the last comment that was sent
	 * successfully, and submitting the same text again is refused.
	 */
	static String lastComment;

	TextView appNameView;
	ImageView iconView;
	TextView promptView;

	RadioButton supportButton;
	RadioButton opposeButton;
	Button submitButton;
	EditText commentEdit;

	private boolean submitting = false;
	CommentItem appInfo;
	/**
	 * The comment of the request in flight, promoted to lastComment only when that request
	 * succeeds.
	 */
	String pendingComment;

	public TransmitDialog(Activity activity) {
		super(activity, R.style.Dialog, Gravity.CENTER);
		setContentView(R.layout.dialog_transmit_app);
	}

	private void setRemaining(int remaining) {
		promptView.setText(String.valueOf(remaining));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Counts the whole text as typed, including leading and trailing spaces that submit later
		// trims.
		int remaining = MAX_LENGTH - commentEdit.getText().toString().length();
		setRemaining(remaining);
	}

	/**
	 * Success shows a toast, broadcasts the refresh intent, records the sent comment and
	 * dismisses. An API error goes to ApiErrorHandler and keeps the dialog open with the comment
	 * intact, and a null reply shows a fixed short toast. submitting is cleared on every path so
	 * the user can try again.
	 */
	@Override
	public final void onProgress(ResponseEnvelope result, int transfered, int total) {
		if (result != null) {
			ApiResult apiResult = result.getHead();
			if (apiResult != null) {
				if (apiResult.isResult()) {
					ToastUtils.showShortToast(activity, R.string.transmit_success);
					getActivity().sendBroadcast(new Intent("com.buddy.apptao.ui.ACTION_REFRESH_NEW_SHARE"));
					lastComment = pendingComment;
					dismiss();
				} else {
					ApiErrorHandler.handleApiError(activity, apiResult);
				}
			}
		} else {
			ToastUtils.showShortToast(activity, "网络异常");
		}
		submitting = false;
	}

	/**
	 * A null appInfo is stored but leaves the name and icon views unchanged.
	 */
	public final void setAppInfo(CommentItem appInfo) {
		this.appInfo = appInfo;
		if (appInfo != null) {
			appNameView.setText(this.appInfo.getApp().getName());
			ImageLoader.loadIcon(this.appInfo.getApp().getIconUrl(), iconView);
		}
	}

	@Override
	public final void onTaskCancelled() {
		submitting = false;
	}

	@Override
	public final void onContentReady() {
		appNameView = (TextView) findViewById(R.id.app_name);
		promptView = (TextView) findViewById(R.id.text_prompt);
		setRemaining(MAX_LENGTH);
		iconView = (ImageView) findViewById(R.id.app_icon);
		supportButton = (RadioButton) findViewById(R.id.support);
		opposeButton = (RadioButton) findViewById(R.id.oppose);
		// Support is preselected, so the request carries action 0 unless oppose is checked.
		supportButton.setChecked(true);

		commentEdit = (EditText) findViewById(R.id.app_comment);
		commentEdit.addTextChangedListener(this);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setText(R.string.transmit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void dismiss() {
		// Clearing the text fires afterTextChanged, which resets the prompt to 70 for the next
		// use.
		commentEdit.setText(null);
		super.dismiss();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The comment is trimmed and passed through StringUtils.trimSpaces before any check,
			// so the three-character minimum applies to the cleaned text.
			String comment = commentEdit.getText().toString().trim();
			comment = StringUtils.trimSpaces(comment);
			if (appInfo != null) {
				if (!StringUtils.isEmpty(comment) && (comment.length() >= 3)) {
					int shareId = appInfo.getShareId();
					// A share id of zero or below stops the submit with no message to the user.
					if (shareId > 0) {
						if (!comment.equals(lastComment)) {
							pendingComment = comment;
							// pendingComment is updated even while a request is running, so a
							// success records the latest text typed rather than the text that was
							// sent.
							if (!submitting) {
								submitting = true;
								ShareAppTransmitRequest request = new ShareAppTransmitRequest();
								request.setContent(comment);
								request.setShareId(shareId);
								// Oppose maps to 1 and support to 0.
								request.setCommentAction(opposeButton.isChecked() ? 1 : 0);
								DataRequest dataReq = createRequest();
								dataReq.copyFrom(request);
								RequestTask task = new RequestTask();
								task.showProgress(activity);
								task.addListener(this);
								task.execute(dataReq);
							}
						} else {
							ToastUtils.showLongToast(activity, R.string.do_not_necropost);
						}
					}
				} else {
					ToastUtils.showShortToast(activity, R.string.least_input_three_char);
				}
			}
			break;
		default:
			break;
		}
	}
}
