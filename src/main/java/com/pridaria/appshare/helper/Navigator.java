/*
 * Starts the app's screens from any Context using explicit intents, passing plain values as
 * extras. Profile and list screens get the user id as an int under "userId". The public list
 * methods each fix a "type" code and hand off to one of three private builders, for the user, app
 * and share list screens; the builders differ only in target class. Login gets its "from" code,
 * and the conversation screen gets the user as JSON.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.content.Intent;

import com.app.model2.UserInfo;
import com.pridaria.appshare.ui.AppListActivity;
import com.pridaria.appshare.ui.AppTaoActivity;
import com.pridaria.appshare.ui.ConversationActivity;
import com.pridaria.appshare.ui.LoginActivity;
import com.pridaria.appshare.ui.ProfileActivity;
import com.pridaria.appshare.ui.SearchTabActivity;
import com.pridaria.appshare.ui.ShareListActivity;
import com.pridaria.appshare.ui.UserListActivity;

public final class Navigator {
	
	public static void openSearchTab(Context context){
		// Each method names its target with setClass, so the intent never leaves this app.
		Intent intent = new Intent();
		intent.setClass(context, SearchTabActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The id is stored as an int, so the profile screen has to read it with an int getter.
	 */
	public static void openProfile(Context context, final int userId) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.setClass(context, ProfileActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Type 1 is the follow list and type 2 the fans; the screen receives it under "type".
	 */
	private static void openUserList(Context context, final int userId, final int type) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.putExtra("type", type );
		intent.setClass(context, UserListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Only the user object from toJson() is passed, so user must not be null.
	 */
	public static void openConversation(Context context, UserInfo user){
		Intent intent = new Intent();
		intent.putExtra("user", user.toJson());
		intent.setClass(context, ConversationActivity.class);
		context.startActivity(intent);
	}
	
	public static void openAppTao(Context context){
		// This is the only intent that also carries ACTION_MAIN alongside its target class.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, AppTaoActivity.class);
		context.startActivity(intent);
	}

	public static void openFollowList(Context context, final int userId) {
		openUserList(context, userId, 1);
	}
	
	/**
	 * Same extras as openUserList; type 1 means favorited apps, type 2 means installed apps.
	 */
	private static void openAppList(Context context, final int userId,  final int type) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.putExtra("type", type );
		intent.setClass(context, AppListActivity.class);
		context.startActivity(intent);
	}

	public static void openFansList(Context context, final int userId) {
		openUserList(context, userId, 2);
	}
	
	/**
	 * Same extras as openUserList; type 1 means shares, type 2 means transmits.
	 */
	private static void openShareList(Context context, final int userId,  final int type) {
		Intent intent = new Intent();
		intent.putExtra("userId", userId);
		intent.putExtra("type", type );
		intent.setClass(context, ShareListActivity.class);
		context.startActivity(intent);
	}
	
	public static void openFavoritedApps(Context context, final int userId) {
		openAppList(context, userId, 1);
	}
	
	public static void openInstalledApps(Context context, final int userId) {
		openAppList(context, userId, 2);
	}
	
	public static void openShares(Context context, final int userId) {
		openShareList(context, userId, 1);
	}
	
	public static void openTransmits(Context context, final int userId) {
		openShareList(context, userId, 2);
	}

	public static void openLogin(Context context, final int from) {
		Intent intent = new Intent();
		// The value is passed through unchanged for the login screen to read.
		intent.putExtra("from", from);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}


}
