/*
 * Edits the signed-in user's profile: onNewIntent fills the form from a UserInfo passed as JSON in
 * the "user" extra, and onClick either starts an image pick-and-crop or validates and sends a
 * ReviseProfileRequest. A picked image comes back in onActivityResult, is written to avatar.png in
 * the app's files directory, shown through refreshAvatar and then uploaded with an
 * UploadAvatarRequest keyed by avatarPath. Both requests report to onProgress, which uses the
 * saving flag together with onClick and onTaskCancelled and broadcasts a profile-update action
 * after every successful result.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.user.ReviseProfileRequest;
import com.app.model.user.UploadAvatarRequest;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.BitmapUtil;
import com.pridaria.appshare.helper.RegexUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 个人资料修改
 */
public class ProfileEdit extends CustomTitleActivity implements View.OnClickListener,
        TaskProgressListener {

    /**
     * Absolute path of files/avatar.png, set in onCreate; it is the file written in
     * onActivityResult, read by refreshAvatar and sent as the upload key.
     */
    String avatarPath;
    /**
     * Blocks a second profile save while one is pending; the avatar upload path neither checks nor
     * sets it, but its result clears it.
     */
    boolean saving = false;
    /**
     * Parsed from the "user" extra; the screen finishes when it cannot be obtained.
     */
    UserInfo user;
    private View avatarFrame;
    private View nicknameFrame;
    private View signFrame;
    private ImageView avatar;
    private TextView nicknameInput;
    private TextView signInput;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private Button saveButton;

    /**
     * Same envelope checks as elsewhere: null result shows a network toast, failed head goes to
     * ApiErrorHandler, and only a successful head acts on the task type.
     */
    @Override
    public final void onProgress(final ResponseEnvelope result, int type,
            int progress) {
        if (result != null) {
            ApiResult head = result.getHead();
            if (head != null) {
                if (head.isResult()) {
                    // Type 607 shows an avatar toast and redraws the avatar from disk; type 608
                    // shows a profile toast and closes the screen. Other types get no toast.
                    switch (type) {
                        case 607:
                            ToastUtils.showShortToast(this, "头像上传成功");
                            refreshAvatar();
                            break;
                        case 608:
                            ToastUtils.showShortToast(this, "个人信息修改成功");
                            finish();
                            break;
                    }
                    // Sent for every successful result, whatever its type, so listeners refresh
                    // after both an avatar upload and a profile edit.
                    sendBroadcast(new Intent("com.pridaria.appshare.ACTION_UPDATE_PROFIEL"));
                } else {
                    ApiErrorHandler.handleApiError(this, head);
                }
            }
        } else {
            ToastUtils.showShortToast(this, "网络异常");
        }
        // Cleared on every outcome so the form can be saved again after a failure.
        saving = false;
    }

    @Override
    public final void onTaskCancelled() {
        saving = false;
    }

    @Override
    protected final void onTitleBarReady() {
        setTitle(R.string.profile_edit);
    }

    // --------------------------------------------------
    // ui
    @Override
    protected final void onContentReady() {
        // Finds the avatar, nickname and sign inputs inside their frames, then wires the frames
        // and the save button to onClick.
        avatarFrame = findViewById(R.id.avatar_frame);
        nicknameFrame = findViewById(R.id.nickname_frame);
        signFrame = findViewById(R.id.sign_frame);
        avatar = (ImageView) avatarFrame.findViewById(R.id.avatar);
        nicknameInput = (TextView) nicknameFrame.findViewById(R.id.edit_nickname);
        signInput = (TextView) signFrame.findViewById(R.id.edit_sign);

        maleButton = (RadioButton) findViewById(R.id.male);
        femaleButton = (RadioButton) findViewById(R.id.female);
        saveButton = (Button) findViewById(R.id.save);

        // Male is the default, and onNewIntent replaces it with the user's stored sex.
        maleButton.setChecked(true);
        avatarFrame.setOnClickListener(this);
        signFrame.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Any OK result is treated as the crop result, because the request code is not checked; a
     * non-OK result is ignored silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker was asked for return-data, so the cropped bitmap travels in the "data"
            // extra rather than as a file URI.
            Bitmap photo = data.getParcelableExtra("data");
            // upload
            if (photo != null) {
                // 更换头像本地缓存
                if (photo != null && photo != null) {
                    try {
                        // getFileStreamPath("avatar.png") resolves inside getFilesDir, the same
                        // file as avatarPath; a failed write shows an error toast and skips the
                        // upload.
                        FileOutputStream out = new FileOutputStream(
                                getFileStreamPath("avatar.png"));
                        // PNG is lossless, so the quality argument 80 has no effect on the written
                        // file.
                        photo.compress(Bitmap.CompressFormat.PNG, 80, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(this, R.string.return_avatar_data_error);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(this, R.string.return_avatar_data_error);
                        return;
                    }
                    if (photo != null) {
                        // The bitmap is no longer needed because refreshAvatar decodes the saved
                        // file again.
                        photo.recycle();
                    }
                    refreshAvatar();
                }
                // The upload request carries no fields of its own here; the file is identified by
                // the request key.
                UploadAvatarRequest req = new UploadAvatarRequest();
                DataRequest drq = app.createRequestParams();
                // The upload sends the file just written at avatarPath; a failed write returned
                // above.
                drq.setKey(avatarPath);
                drq.copyFrom(req);
                RequestTask task = new RequestTask();
                task.showProgress(this);
                task.addListener(this);
                task.execute(drq);
            } else {
                ToastUtils.showShortToast(this, R.string.return_avatar_data_error);
            }
        }
    }

    /**
     * Clicks do nothing without a network; otherwise the avatar frame starts the image picker and
     * the save button submits the form.
     */
    @Override
    public void onClick(View view) {
        if (app.isNetworkAvailable()) {
            switch (view.getId()) {
                case R.id.avatar_frame:
                    try {
                        // Asks any content picker for an image with crop extras; if no activity
                        // can handle it, the exception is caught and the tap has no effect.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                                null);
                        intent.setType("image/*");
                        // crop
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        // A 1:1 crop scaled to 72 by 72 pixels, so the returned bitmap is small
                        // enough to travel inside the result intent.
                        intent.putExtra("outputX", 72);
                        intent.putExtra("outputY", 72);

                        intent.putExtra("noFaceDetection", true);
                        // return the cropped bitmap
                        intent.putExtra("return-data", true);

                        // Request code 0; onActivityResult does not read it.
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.save:
                    boolean go = true;
                    // Validation uses the trimmed nickname: for example "  Tom  " becomes "Tom"
                    // (length 3) and passes the length checks, an all-space entry becomes empty
                    // and fails, and 21 or more characters fail before the regex runs.
                    String nickname = nicknameInput.getText().toString().trim();
                    if (nickname.length() <= 0) {
                        ToastUtils.showShortToast(this, R.string.error_nickname_is_empty);
                        go = false;
                    } else if (nickname.length() > 20) {
                        ToastUtils.showShortToast(this, R.string.error_nickname_too_long);
                        go = false;
                    } else if (!RegexUtils.isNickname(nickname)) {
                        ToastUtils.showShortToast(this, R.string.error_nickname_incorrect);
                        go = false;
                    }
                    // Invalid input and a save already in flight both end here without a request.
                    if (!go || saving) {
                        return;
                    }
                    saving = true;
                    ReviseProfileRequest req = new ReviseProfileRequest();
                    req.setNickname(nicknameInput.getText().toString().trim());
                    // Female only when its radio button is checked; any other state sends male.
                    req.setSex(femaleButton.isChecked() ? UserInfo.SEX_FEMALE : UserInfo.SEX_MALE);
                    req.setSign(signInput.getText().toString().trim());
                    DataRequest drq = app.createRequestParams();
                    drq.copyFrom(req);
                    RequestTask task = new RequestTask();
                    task.showProgress(this);
                    task.addListener(this);
                    task.execute(drq);
                    break;
            }
        }
    }

    // --------------------------------------------------
    // system callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the layout is set, because onNewIntent and later callbacks use it.
        avatarPath = getFilesDir() + "/avatar.png";
        initTitleLayout(R.layout.profile_edit, true);
        onNewIntent(getIntent());
    }

    /**
     * Runs for the launch intent too; the form fields are filled only when a user is available.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String userJson = intent.getStringExtra("user");
        if (!TextUtils.isEmpty(userJson)) {
            try {
                // A parse failure is logged and leaves user unchanged, which on the first call is
                // null and ends in finish.
                user = UserInfo.parse(userJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user != null) {
            ImageLoader.loadAvatar(user.getAvatarUrl(), avatar);
            nicknameInput.setText(user.getNickname());
            if (user.getSex() == UserInfo.SEX_MALE) {
                maleButton.setChecked(true);
            } else {
                femaleButton.setChecked(true);
            }
            signInput.setText(user.getSign());
        } else {
            // Without a user there is nothing to edit, so the screen closes.
            finish();
        }
        super.onNewIntent(intent);
    }

    /**
     * Evicts the image loader's entry for the user's avatar URL so the old picture is not served
     * again, then shows the local file through BitmapUtil.toAvatarBitmap.
     */
    private void refreshAvatar() {
        if (user != null) {
            ImageLoader.evict(user.getAvatarUrl());
        }
        avatar.setImageBitmap(BitmapUtil.toAvatarBitmap(BitmapFactory.decodeFile(avatarPath)));
    }
}
