/*
 * Sends follow or unfollow requests for a user through a background request task, guarded by a
 * static flag, and opens a user's profile screen. The follow path fills the caller's DataRequest
 * from a FollowUserRequest, then hands it to a RequestTask whose listener is a FollowCallback
 * built for the same activity, listener and follow value.
 */
package com.pridaria.appshare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.model.DataRequest;
import com.app.model.user.FollowUserRequest;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.ui.ProfileActivity;

/**
 * 应用相关页面的逻辑操作
 * 
 * 
 */
public final class AppActions {
    /**
     * Set to true when a follow request starts; while it stays true, later startSyncTask calls
     * return at once and send nothing.
     */
    static boolean isSyncing = false;

    /**
     * 同步到服务器
     * 
     * @param activity
     */
    public static void startSyncTask(Activity activity, DataRequest dataRequest, int userId, FollowListener listener, boolean follow) {
        if (!isSyncing) {// 避免重复请求
            isSyncing = true;
            FollowCallback callback = new FollowCallback(follow, activity, listener);
            FollowUserRequest request = new FollowUserRequest();
            request.setFollow(follow);
            request.setUserId(userId);

            // The caller's DataRequest is filled from the follow request here, so that same object
            // is what the task sends.
            dataRequest.copyFrom(request);
            RequestTask task = new RequestTask();
            task.addListener(callback);
            task.showProgress(activity);
            task.execute(dataRequest);
        }
    }

    /**
     * 打开用户profile页面
     * 
     * @param context
     * @param userId
     */
    public static void openProfile(Context context, int userId) {
        Intent intent = new Intent();
        // The user id travels as an int extra under the key "userId".
        intent.putExtra("userId", userId);
        intent.setClass(context, ProfileActivity.class);
        context.startActivity(intent);
    }
}
