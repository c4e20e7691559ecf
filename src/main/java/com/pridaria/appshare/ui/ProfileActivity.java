/*
 * Shows another user's or the signed-in user's profile: the user id arrives as the "userId" intent
 * extra, onNewIntent sends one profile request through a RequestTask, and onProgress fills the
 * header, the six counters and the follow button from the response. The loading flag is shared by
 * onNewIntent, onProgress and onTaskCancelled so that only one profile request runs at a time.
 * Taps on the counter rows and the message button go through onClick to Navigator, and the title
 * bar's right button toggles following through AppActions with followCallback.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.app.model2.UserStats;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.user.ProfileRequest;
import com.app.model.user.ProfileResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.AppActions;
import com.pridaria.appshare.helper.FollowListener;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.widget.EdgeScrollView;

/**
 * 用户的主页
 */
public class ProfileActivity extends CustomTitleActivity implements
        View.OnClickListener, TaskProgressListener {

    /**
     * Read from the "userId" extra, with 0 when the extra is missing; only a positive id triggers
     * a load, and the same id is handed to every list screen opened from onClick.
     */
    int userId = 0;
    boolean hasPendingUpdate = false;
    /**
     * Set only by a successful profile response that carries a user, so it stays null until the
     * first load completes; onClick and onRightClick read it.
     */
    UserInfo user;
    /**
     * Passed to AppActions.startSyncTask from onRightClick, so the follow/unfollow result is
     * reported to this listener and not to onProgress.
     */
    FollowListener followCallback = new ProfileFollowListener(this);
    /**
     * True while a profile request is in flight; set in onNewIntent and cleared on every path of
     * onProgress and in onTaskCancelled.
     */
    private boolean loading = false;

    /**
     * Checks the envelope in three steps: a null result shows a network-error toast, a null head
     * shows nothing, and a failed head goes to ApiErrorHandler. Only a successful head parses
     * ProfileResponse from the data and updates the views.
     */
    @Override
    public final void onProgress(final ResponseEnvelope result, int type,
            int progress) {
        if (result != null) {
            ApiResult head = result.getHead();
            if (head != null) {
                if (head.isResult()) {
                    ProfileResponse rsp = ProfileResponse.fromJson(result
                            .getData());
                    // This local shadows the field; the field is overwritten only when the
                    // response actually contains a user, so an empty response keeps the previous
                    // profile on screen.
                    UserInfo user = rsp.getUser();
                    if (user != null) {
                        this.user = user;
                        ImageLoader.loadAvatar(user.getAvatarUrl(), avatar);
                        if (user.getSex() == UserInfo.SEX_MALE) {
                            sexIcon.setImageResource(R.drawable.ic_small_male);
                        } else {
                            sexIcon.setImageResource(R.drawable.ic_small_female);
                        }
                        nickname.setText(user.getNickname());
                        sign.setText(user.getSign());
                        // The counters are filled only when the stats object is present; otherwise
                        // they keep whatever they showed before.
                        UserStats stats = user.getUserInfo();
                        if (stats != null) {
                            score.setText("积分：" + stats.getScore());
                            followCount.setText(String.valueOf(stats.getFollowCount()));
                            fansCount.setText(String.valueOf(stats.getFansCount()));
                            favoritedCount.setText(String.valueOf(stats.getFavoriteAppCount()));
                            installedCount.setText(String.valueOf(stats.getInstalledCount()));
                            sharedCount.setText(String.valueOf(stats.getShareAppCount()));
                            transmitCount.setText(String.valueOf(stats.getTransmitCount()));
                        }
                        // The right button is shown only on other users' profiles, labelled by the
                        // current follow state; for the signed-in user it is left as it was.
                        boolean self = isLoginUser(userId);
                        if (!self) {
                            showRightButton();
                            if (this.user.isFollow()) {
                                setRightText(R.string.cancel_follow);
                            } else {
                                setRightText(R.string.add_follow);
                            }
                        }
                    }
                } else {
                    ApiErrorHandler.handleApiError(this, head);
                }
            }
        } else {
            ToastUtils.showShortToast(this, "网络异常");
        }
        // Cleared after every outcome, including a null head, so a later intent can start a new
        // load.
        loading = false;
    }

    /**
     * A cancelled task never reaches onProgress, so the flag must also be released here.
     */
    @Override
    public final void onTaskCancelled() {
        loading = false;
    }

    // --------------------------------------------------
    // ui
    EdgeScrollView scrollView;
    /**
     * The views below are bound in onContentReady; onNewIntent and onProgress use them, so they
     * must be bound before the first intent is handled.
     */
    ImageView avatar;
    ImageView sexIcon;
    TextView nickname;
    TextView score;
    TextView sign;
    Button editButton;
    View followItem;
    View fansItem;
    View favoritedItem;
    View installedItem;
    View sharedItem;
    View transmitItem;
    TextView followCount;
    TextView fansCount;
    TextView favoritedCount;
    TextView installedCount;
    TextView sharedCount;
    TextView transmitCount;

    @Override
    protected final void onTitleBarReady() {
        setTitle(R.string.profile);
    }

    /**
     * Binds the header views, then sets up six counter rows that share one child layout (name,
     * icon and count ids) and differ only in label, icon and click target.
     */
    @Override
    protected final void onContentReady() {
        scrollView = (EdgeScrollView) findViewById(R.id.scroll);
        scrollView.setSolidColor(getResources().getColor(R.color.medium_gray));
        avatar = (ImageView) findViewById(R.id.avatar);
        sexIcon = (ImageView) findViewById(R.id.sex);
        nickname = (TextView) findViewById(R.id.nickname);
        score = (TextView) findViewById(R.id.score);
        sign = (TextView) findViewById(R.id.sign);
        editButton = (Button) findViewById(R.id.edit);
        // The profile's edit button is reused as a "send message" button that opens a conversation
        // with the viewed user.
        editButton.setText(R.string.send_msg);
        editButton.setOnClickListener(this);

        // The rows form three pairs (follow/fans, favorited/installed, shared/transmitted); each
        // pair gets a top and a bottom background so it draws as one grouped block.
        followItem = findViewById(R.id.follow);
        fansItem = findViewById(R.id.fans);
        favoritedItem = findViewById(R.id.favorited);
        installedItem = findViewById(R.id.installed);
        sharedItem = findViewById(R.id.shared);
        transmitItem = findViewById(R.id.transmited);

        // 背景
        followItem.setBackgroundResource(R.drawable.common_item_top);
        fansItem.setBackgroundResource(R.drawable.common_item_bottom);

        favoritedItem.setBackgroundResource(R.drawable.common_item_top);
        installedItem.setBackgroundResource(R.drawable.common_item_bottom);

        sharedItem.setBackgroundResource(R.drawable.common_item_top);
        transmitItem.setBackgroundResource(R.drawable.common_item_bottom);

        // 标签
        TextView name = null;

        name = (TextView) followItem.findViewById(R.id.name);
        name.setText(R.string.follow);

        name = (TextView) fansItem.findViewById(R.id.name);
        name.setText(R.string.fans);

        name = (TextView) favoritedItem.findViewById(R.id.name);
        name.setText(R.string.favorited);

        name = (TextView) installedItem.findViewById(R.id.name);
        name.setText(R.string.installed);

        name = (TextView) sharedItem.findViewById(R.id.name);
        name.setText(R.string.shared);

        name = (TextView) transmitItem.findViewById(R.id.name);
        name.setText(R.string.transmited);

        // 图标
        ImageView icon = null;

        icon = (ImageView) followItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_follow);
        icon = (ImageView) fansItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_fans);

        icon = (ImageView) favoritedItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_faverited);
        icon = (ImageView) installedItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_installed);

        icon = (ImageView) sharedItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_share);
        icon = (ImageView) transmitItem.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_small_transmit);

        // 数字
        followCount = (TextView) followItem.findViewById(R.id.count);
        // Only the count views are kept in fields, because onProgress rewrites them; the name and
        // icon children are set once here.
        fansCount = (TextView) fansItem.findViewById(R.id.count);
        favoritedCount = (TextView) favoritedItem.findViewById(R.id.count);
        installedCount = (TextView) installedItem.findViewById(R.id.count);
        sharedCount = (TextView) sharedItem.findViewById(R.id.count);
        transmitCount = (TextView) transmitItem.findViewById(R.id.count);

        // 注册事件侦听器
        followItem.setOnClickListener(this);
        // Every row routes to onClick, which tells them apart by view id.
        fansItem.setOnClickListener(this);
        favoritedItem.setOnClickListener(this);
        installedItem.setOnClickListener(this);
        sharedItem.setOnClickListener(this);
        transmitItem.setOnClickListener(this);
    }

    /**
     * Follow toggle: passes the negation of the loaded user's follow flag, so an unfollowed user
     * is followed and a followed one is unfollowed. Needs a login and a loaded user.
     */
    @Override
    protected final void onRightClick() {
        if (app.checkLogin(this)) {
            AppActions.startSyncTask(this, app.createRequestParams(), user
                    .getUserId(), followCallback, !user.isFollow());
        }
    }

    /**
     * Every tap first requires a login; the row ids then map one-to-one to Navigator screens for
     * the profile's userId, and unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        if (app.checkLogin(this)) {
            switch (view.getId()) {
                case R.id.edit:
                    // Opens a conversation with the loaded UserInfo rather than the bare id.
                    Navigator.openConversation(this, user);
                    break;
                case R.id.follow:
                    Navigator.openFollowList(this, userId);
                    break;
                case R.id.fans:
                    Navigator.openFansList(this, userId);
                    break;
                case R.id.favorited:
                    Navigator.openFavoritedApps(this, userId);
                    break;
                case R.id.installed:
                    Navigator.openInstalledApps(this, userId);
                    break;
                case R.id.shared:
                    Navigator.openShares(this, userId);
                    break;
                case R.id.transmited:
                    Navigator.openTransmits(this, userId);
                    break;
            }
        }
    }

    // --------------------------------------------------
    // system callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleLayout(R.layout.profile, true);
        // The launch intent goes through the same path as a later intent, so the first load and a
        // reused activity load the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * May arrive while a load is running: userId is still replaced, but a new request starts only
     * when loading is false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        userId = intent.getIntExtra("userId", 0);
        // A non-positive id (including the missing-extra default of 0) leaves the screen untouched
        // and sends no request.
        if (userId > 0) {
            if (isLoginUser(userId)) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
            // Guards against a second concurrent request; the flag is released in onProgress or
            // onTaskCancelled.
            if (!loading) {
                loading = true;
                ProfileRequest req = new ProfileRequest();
                req.setUserId(userId);
                // The request parameters come from the application object and the profile
                // request's fields are merged into them with copyFrom before execution.
                DataRequest drq = app.createRequestParams();
                drq.copyFrom(req);
                RequestTask task = new RequestTask();
                task.addListener(this);
                task.showProgress(this);
                task.execute(drq);
            }
        }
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
