/*
 * Shows the logged-in user's profile: avatar, sex icon, nickname, score, sign and six counter
 * rows, each row opening a related list. init binds the profile layout and starts a profile
 * request. onResume re-reads the login id, evicts the old avatar and requests again. The
 * RequestTask reports back through onProgress, which fills the views and clears the loading flag.
 * The edit button opens ProfileEdit with the loaded user.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.user.ProfileRequest;
import com.app.model.user.ProfileResponse;
import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.app.model2.UserStats;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;
import com.pridaria.appshare.ui.ProfileEdit;

public final class ProfileWidget extends BaseWidget implements View.OnClickListener,
        TaskProgressListener {

    EdgeScrollView scrollView;
    ImageView avatarView;
    ImageView sexView;
    TextView nicknameView;
    TextView scoreView;
    TextView signView;
    Button editButton;
    View followView;
    View fansView;
    View favoritedView;
    View installedView;
    View sharedView;
    View transmitedView;

    TextView followCount;
    TextView fansCount;
    TextView favoritedCount;
    TextView installedCount;
    TextView sharedCount;
    TextView transmitedCount;

    /**
     * Id whose profile is requested and which is passed to the counter-row screens; it is taken
     * from the app's login id in init and onResume.
     */
    int userId;
    /**
     * Last successfully loaded user. It is null until the first good response, so until then the
     * edit button does nothing and onResume skips the avatar eviction.
     */
    UserInfo user;

    private boolean loading = false;

    public ProfileWidget(final BaseTabActivity activity) {
        super(activity);
    }

    private void requestProfile() {
        // The loading flag keeps overlapping requests from stacking while one is in flight;
        // onProgress and onTaskCancelled clear it.
        if (!loading) {
            loading = true;

            // The typed request is copied into a DataRequest from the activity, and RequestTask
            // executes that DataRequest.
            final ProfileRequest request = new ProfileRequest();
            request.setUserId(userId);

            final DataRequest dataRequest = activity.createRequest();
            dataRequest.copyFrom(request);

            final RequestTask task = new RequestTask();
            // The listener is registered before execute so the result reaches onProgress.
            task.addListener(this);
            task.showProgress(activity);
            task.execute(dataRequest);
        }
    }

    @Override
    public final void onProgress(final ResponseEnvelope response,
            final int taskState, final int result) {
        // A null response is treated as a network failure and only shows a toast; the views keep
        // their previous contents.
        if (response != null) {
            final ApiResult apiResult = response.getHead();
            if (apiResult != null) {
                // A head with a false result goes to ApiErrorHandler. A missing head is ignored
                // apart from clearing loading.
                if (apiResult.isResult()) {
                    final ProfileResponse profile = ProfileResponse
                            .fromJson(response.getData());
                    final UserInfo user = profile.getUser();
                    if (user != null) {
                        this.user = user;

                        ImageLoader.loadAvatar(user.getAvatarUrl(),
                                this.avatarView);

                        // Any sex value other than SEX_MALE, unknown ones included, shows the
                        // female icon.
                        if (user.getSex() == UserInfo.SEX_MALE) {
                            this.sexView
                                    .setImageResource(R.drawable.ic_small_male);
                        } else {
                            this.sexView
                                    .setImageResource(R.drawable.ic_small_female);
                        }

                        this.nicknameView.setText(user.getNickname());

                        this.signView.setText(user.getSign());

                        // Without stats, the score and counters keep what they showed before, so a
                        // first load leaves the layout's defaults in place.
                        final UserStats stats = user.getUserInfo();
                        if (stats != null) {
                            // The score text is a fixed label followed by the number.
                            scoreView.setText("积分：" + stats.getScore());
                            followCount.setText(String.valueOf(stats
                                    .getFollowCount()));
                            fansCount.setText(String.valueOf(stats
                                    .getFansCount()));
                            favoritedCount.setText(String.valueOf(stats
                                    .getFavoriteAppCount()));
                            installedCount.setText(String.valueOf(stats
                                    .getInstalledCount()));
                            sharedCount.setText(String.valueOf(stats
                                    .getShareAppCount()));
                            transmitedCount.setText(String.valueOf(stats
                                    .getTransmitCount()));
                        }
                    }
                } else {
                    ApiErrorHandler.handleApiError(activity, apiResult);
                }
            }
        } else {
            ToastUtils.showShortToast(activity, "网络异常");
        }

        // Cleared on every outcome here (success, API error or network failure), so the next
        // onResume can request again.
        loading = false;
    }

    @Override
    public final void onTaskCancelled() {
        loading = false;
    }

    @Override
    public final void init() {
        // Read before the layout and the request so requestProfile sends the current login id.
        userId = activity.getApp().getLoginId();

        setContentLayout(R.layout.profile);
        requestProfile();
    }

    @Override
    protected final void bindViews() {
        scrollView = (EdgeScrollView) findView(R.id.scroll);
        scrollView.setSolidColor(resources
                .getColor(R.color.medium_gray));

        avatarView = (ImageView) findView(R.id.avatar);
        sexView = (ImageView) findView(R.id.sex);
        nicknameView = (TextView) findView(R.id.nickname);
        scoreView = (TextView) findView(R.id.score);
        signView = (TextView) findView(R.id.sign);
        editButton = (Button) findView(R.id.edit);
        editButton.setOnClickListener(this);

        followView = findView(R.id.follow);
        fansView = findView(R.id.fans);
        favoritedView = findView(R.id.favorited);
        installedView = findView(R.id.installed);
        sharedView = findView(R.id.shared);
        transmitedView = findView(R.id.transmited);

        // The six rows form three top/bottom pairs: follow with fans, favorited with installed,
        // and shared with transmited.
        followView.setBackgroundResource(R.drawable.common_item_top);
        fansView.setBackgroundResource(R.drawable.common_item_bottom);
        favoritedView.setBackgroundResource(R.drawable.common_item_top);
        installedView.setBackgroundResource(R.drawable.common_item_bottom);
        sharedView.setBackgroundResource(R.drawable.common_item_top);
        transmitedView.setBackgroundResource(R.drawable.common_item_bottom);

        ((TextView) followView.findViewById(R.id.name))
                .setText(R.string.follow);
        ((TextView) fansView.findViewById(R.id.name)).setText(R.string.fans);
        ((TextView) favoritedView.findViewById(R.id.name))
                .setText(R.string.favorited);
        ((TextView) installedView.findViewById(R.id.name))
                .setText(R.string.installed);
        ((TextView) sharedView.findViewById(R.id.name)).setText(R.string.shared);
        ((TextView) transmitedView.findViewById(R.id.name))
                .setText(R.string.transmited);

        ((ImageView) followView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_follow);
        ((ImageView) fansView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_fans);
        ((ImageView) favoritedView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_faverited);
        ((ImageView) installedView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_installed);
        ((ImageView) sharedView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_share);
        ((ImageView) transmitedView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_small_transmit);

        // Each row includes the same name, icon and count ids, so lookups go through the row view.
        // A lookup from rootView would return only the first row's child.
        followCount = (TextView) followView.findViewById(R.id.count);
        fansCount = (TextView) fansView.findViewById(R.id.count);
        favoritedCount = (TextView) favoritedView.findViewById(R.id.count);
        installedCount = (TextView) installedView.findViewById(R.id.count);
        sharedCount = (TextView) sharedView.findViewById(R.id.count);
        transmitedCount = (TextView) transmitedView.findViewById(R.id.count);

        // All six rows and the edit button share onClick, which dispatches on the view id.
        followView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        favoritedView.setOnClickListener(this);
        installedView.setOnClickListener(this);
        sharedView.setOnClickListener(this);
        transmitedView.setOnClickListener(this);
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {
        // Re-read on each resume so the request and the row clicks use the current login id.
        userId = activity.getApp().getLoginId();

        if (user != null) {
            // The previous user's avatar URL is evicted from ImageLoader before the reload.
            ImageLoader.evict(user.getAvatarUrl());
        }
        // If a request is still pending, requestProfile does nothing and this resume does not
        // reload.
        requestProfile();
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            // Opens ProfileEdit with the user serialized by toJson under the "user" extra. Before
            // the first successful load, the tap does nothing.
            case R.id.edit: {
                final Context context = activity;
                final UserInfo user = this.user;
                if (user != null) {
                    final Intent intent = new Intent();
                    intent.putExtra("user", user.toJson());
                    intent.setClass(context, ProfileEdit.class);
                    context.startActivity(intent);
                }
                break;
            }
            // The counter rows pass userId, the current login id.
            case R.id.follow:
                Navigator.openFollowList(activity, userId);
                break;
            case R.id.fans:
                Navigator.openFansList(activity, userId);
                break;
            case R.id.favorited:
                Navigator.openFavoritedApps(activity, userId);
                break;
            case R.id.installed:
                Navigator.openInstalledApps(activity, userId);
                break;
            case R.id.shared:
                Navigator.openShares(activity, userId);
                break;
            case R.id.transmited:
                Navigator.openTransmits(activity, userId);
                break;
        }
    }

}
