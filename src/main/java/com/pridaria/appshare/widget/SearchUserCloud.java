/*
 * Shows a grid of suggested users and opens a profile when one is tapped. bindViews collects two
 * hidden item views from each of five frames into userViews, each carrying a UserItemHolder. When
 * the network is up, init requests the user list. onProgress fills the first eight items and
 * stores each UserInfo under a keyed tag that onClick reads. startSearch opens SearchUserResult
 * for a typed key.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.search.SearchUserCloudRequest;
import com.a.a.a.a.search.SearchUserCloudResponse;
import com.app.model2.ApiResult;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.StringUtils;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.ui.BaseTabActivity;
import com.pridaria.appshare.ui.SearchUserResult;

import java.util.ArrayList;

public final class SearchUserCloud extends BaseWidget implements
        View.OnClickListener, TaskProgressListener {

    /**
     * Last accepted user list; every entry is kept even though only eight are shown.
     */
    ArrayList<UserInfo> users = new ArrayList<UserInfo>();
    ArrayList<View> userViews;

    /**
     * Fifteen placeholder users, each with a null nickname and the same sign, built once when the
     * class loads and shared by all instances.
     */
    static ArrayList<UserInfo> sampleUsers = new ArrayList<UserInfo>();
    static {
        for (int i = 0; i < 15; i++) {
            final UserInfo user = new UserInfo();
            user.setNickname(null);
            user.setSign("hello,树");

            sampleUsers.add(user);
        }
    }

    private boolean loading = false;

    public SearchUserCloud(final BaseTabActivity activity) {
        super(activity);
    }

    @Override
    public final void onProgress(final ResponseEnvelope response,
            final int taskState, final int result) {
        if (response != null) {
            final ApiResult apiResult = response.getHead();
            if (apiResult != null) {
                if (apiResult.isResult()) {
                    final SearchUserCloudResponse resp = SearchUserCloudResponse
                            .parse(response.getData());
                    final ArrayList<UserInfo> users = resp.getUsers();
                    // Fewer than eight users leaves the grid untouched. With 12 users, all are
                    // stored, count is capped at 8, and userViews 0 to 7 are filled.
                    if (users != null && users.size() >= 8) {
                        this.users.clear();
                        this.users.addAll(users);

                        int count = this.users.size();
                        if (count > 8) {
                            count = 8;
                        }
                        UserInfo user;
                        View userView;
                        UserItemHolder holder;
                        for (int i = 0; i < count; i++) {
                            user = this.users.get(i);
                            userView = userViews.get(i);
                            // The plain tag holds the UserItemHolder from bindItemFrame, while the
                            // user goes under the R.id.item1 key, so the two tags coexist.
                            holder = (UserItemHolder) userView.getTag();
                            if (holder != null) {
                                ImageLoader.loadAvatar(user.getAvatarUrl(),
                                        holder.avatarView);
                                holder.nicknameView.setText(user.getNickname());
                            }
                            userView.setTag(R.id.item1, user);
                            // Only filled items become visible. When all five frames exist, the
                            // fifth frame's two items (indexes 8 and 9) are never filled and stay
                            // invisible from bindItemFrame.
                            userView.setVisibility(View.VISIBLE);
                        }

                        for (int i = count; i < 8; i++) {
                            userView = userViews.get(i);
                            userView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    ApiErrorHandler.handleApiError(activity, apiResult);
                }
            }
        } else {
            ToastUtils.showShortToast(activity, "网络异常");
        }

        loading = false;
    }

    @Override
    public final void onTaskCancelled() {
        loading = false;
    }

    @Override
    public final void init() {
        this.setContentLayout(R.layout.search_user_cloud);

        // With no network, only a toast is shown and no request is made, so every item stays
        // invisible; init runs only from the constructor.
        if (!activity.getApp().getNetworkMonitor().isNetworkAvailable()) {
            ToastUtils.showShortToast(activity, "没有连接网络");
        } else if (!loading) {
            loading = true;
            final SearchUserCloudRequest request = new SearchUserCloudRequest();
            final DataRequest dataRequest = activity.createRequest();
            dataRequest.copyFrom(request);
            final RequestTask task = new RequestTask();
            task.showProgress(activity);
            task.addListener(this);
            task.execute(dataRequest);
        }
    }

    private void bindItemFrame(final int frameId) {
        // A frame missing from the layout is skipped, which shortens userViews and moves later
        // items to lower indexes.
        final View frame = rootView.findViewById(frameId);
        if (frame != null) {
            View item;
            UserItemHolder holder;

            item = frame.findViewById(R.id.item1);
            holder = new UserItemHolder(this);
            holder.avatarView = (ImageView) item.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) item.findViewById(R.id.nickname);

            item.setTag(holder);
            // Items start hidden and become visible only when onProgress gives them a user.
            item.setVisibility(View.INVISIBLE);
            item.setOnClickListener(this);
            userViews.add(item);

            item = frame.findViewById(R.id.item2);
            holder = new UserItemHolder(this);
            holder.avatarView = (ImageView) item.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) item.findViewById(R.id.nickname);
            item.setTag(holder);
            item.setVisibility(View.INVISIBLE);
            item.setOnClickListener(this);
            userViews.add(item);
        }
    }

    @Override
    protected final void bindViews() {
        // Frames are bound in order 01 to 05, giving userViews indexes 0 to 9, with item1 before
        // item2 in each frame.
        userViews = new ArrayList<View>();

        bindItemFrame(R.id.item_frame01);
        bindItemFrame(R.id.item_frame02);
        bindItemFrame(R.id.item_frame03);
        bindItemFrame(R.id.item_frame04);
        bindItemFrame(R.id.item_frame05);
    }

    @Override
    public final void onPause() {

    }

    public final void startSearch(final String key) {
        // The key is trimmed for both the emptiness check and the "search_key" extra; a blank key
        // only shows a toast.
        if (StringUtils.isEmpty(key.trim())) {
            ToastUtils.showShortToast(activity, R.string.search_key_is_empty);
        } else {
            final Context context = activity;
            final Intent intent = new Intent();
            intent.setClass(context, SearchUserResult.class);
            intent.putExtra("search_key", key.trim());
            context.startActivity(intent);
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.item1:
            case R.id.item2:
                // The user is read from the keyed tag set in onProgress. An item that has not been
                // filled has no user there, and the tap does nothing.
                final UserInfo user = (UserInfo) v.getTag(R.id.item1);
                if (user != null) {
                    Navigator.openProfile(activity, user.getUserId());
                }
                break;
        }
    }
}
