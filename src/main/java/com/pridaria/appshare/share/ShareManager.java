package com.pridaria.appshare.share;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.login.LoginRequest;
import com.app.login.LoginResponse;
import com.app.login.LogoutRequest;
import com.app.login.RegisterRequest;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.app.model.report.CrashReportRequest;
import com.app.model2.DeviceInfo;
import com.app.model2.NetworkInfo2;
import com.app.model2.UserInfo;
import com.pridaria.appshare.helper.AppInfoUtils;
import com.pridaria.appshare.helper.PreferenceStore;
import com.pridaria.appshare.net.HttpRequests;
import com.pridaria.appshare.net.NetworkState;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;

/**
 * 帐号管理：登录、注册、自动登录、注销和崩溃报告。
 * A successful login or register stores "ssid", "username" and "password" in PreferenceStore;
 * AppContext.getSsid and LoginActivity read them back. Built inside AppContext's constructor, so
 * it must never call AppContext.getInstance.
 */
public final class ShareManager {
	private static ShareManager instance;

	private Context context;
	private PreferenceStore prefs;
	private UserInfo loginUser;
	private boolean loggedIn = false;
	/**
	 * Set while an auto login is in flight, so several requests failing with 103 send one login.
	 */
	boolean autoLoginRunning = false;
	private int width;
	private int height;
	private int densityDpi;

	private ShareManager(Context context) {
		this.context = context;
		this.prefs = PreferenceStore.getInstance(context);
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The next getInstance starts logged out.
	 */
	public static synchronized void resetInstance() {
		// The account saved in prefs is left as it is.
		instance = null;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * 0 when nobody is logged in.
	 */
	public final int getUserId() {
		return loginUser != null ? loginUser.getUserId() : 0;
	}

	public final UserInfo getLoginUser() {
		return loginUser;
	}

	/**
	 * True when userId is the logged-in user, i.e. the profile shown is one's own.
	 */
	public final boolean isLoginUser(int userId) {
		// Checking loggedIn keeps userId 0 from matching while nobody is logged in.
		return loggedIn && userId == getUserId();
	}

	/**
	 * 记录屏幕尺寸，随登录和崩溃报告的设备信息发送。
	 */
	public final void updateDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		densityDpi = dm.densityDpi;
	}

	/**
	 * With showProgress a progress dialog is shown on the activity, and cancelling it cancels the
	 * login. The listener hears the reply after the session has been stored.
	 */
	public final void login(Activity activity, String username, String password,
			TaskProgressListener listener, boolean showProgress) {
		UserInfo user = new UserInfo();
		user.setUsername(username);
		user.setPwd(password);
		LoginRequest request = new LoginRequest();
		request.setUser(user);
		send(activity, request, username, password, listener, showProgress);
	}

	/**
	 * Logs in with the saved account. With none saved the listener is still told, with a failed
	 * reply, so Splash goes on to the login screen.
	 */
	public final void loginWithSavedCredentials(Activity activity,
			TaskProgressListener listener) {
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			login(activity, username, password, listener, false);
		} else if (listener != null) {
			// The reply is built here with a head whose result is false. onLoginResult is not
			// called, so nothing stored changes.
			listener.onProgress(
					ResponseEnvelope.parse("{\"head\":\"{\\\"result\\\":false}\"}"), 202, 0);
		}
	}

	/**
	 * 会话失效（错误103）时用保存的帐号重新登录；没有保存的帐号则什么也不做。
	 */
	public final void autoLogin() {
		if (autoLoginRunning) {
			return;
		}
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			autoLoginRunning = true;
			// With no activity and no listener, no dialog is shown and only LoginCallback hears
			// the reply, which clears autoLoginRunning.
			login(null, username, password, null, false);
		}
	}

	/**
	 * The user carries username, password, nickname and sex. Success logs the new account in.
	 */
	public final void register(Activity activity, UserInfo user,
			TaskProgressListener listener) {
		RegisterRequest request = new RegisterRequest();
		request.setUser(user);
		// The reply goes through the same path as a login, so success stores the session and the
		// account. A progress dialog is always shown.
		send(activity, request, user.getUsername(), user.getPwd(), listener, true);
	}

	/**
	 * Posts the crash report on a new thread and returns at once; CrashHandler gives it 200 ms.
	 */
	public final void sendCrashReport(String stackTrace) {
		CrashReportRequest request = new CrashReportRequest();
		request.setException(stackTrace);
		request.setDevice(createDeviceInfo());
		request.setNetwork(createNetworkInfo());
		// Null when nobody is logged in.
		request.setUser(loginUser);
		request.setVersion(AppInfoUtils.getVersionName(context));
		request.setVersionCode(AppInfoUtils.getVersionCode(context));
		// All fields are read on the calling thread; only the post runs on the new thread.
		final DataRequest data = createRequest();
		data.copyFrom(request);
		new Thread() {
			@Override
			public void run() {
				HttpRequests.postRequest(data);
			}
		}.start();
	}

	/**
	 * 注销：通知服务器结束会话（不等回复）。The saved account stays, so the next start logs in
	 * again.
	 */
	public final void logout() {
		if (loggedIn) {
			DataRequest data = createRequest();
			data.copyFrom(new LogoutRequest());
			// Sent with the current ssid before the fields below are cleared; the saved ssid
			// itself stays in prefs.
			new RequestTask().execute(new DataRequest[] { data });
		}
		loggedIn = false;
		loginUser = null;
	}

	/**
	 * Called by LoginCallback before the caller's listener.
	 */
	final void onLoginResult(ResponseEnvelope envelope, String username, String password) {
		// Cleared first on every reply, so a failed reply still lets the next error 103 start a
		// login.
		autoLoginRunning = false;
		// A null envelope or head changes nothing, and loggedIn keeps its earlier value.
		if (envelope != null && envelope.getHead() != null) {
			if (envelope.getHead().isResult()) {
				LoginResponse response = LoginResponse.parse(envelope.getData());
				// A body that cannot be parsed still counts as logged in, but ssid and loginUser
				// keep their previous values.
				if (response != null) {
					prefs.putString("ssid", response.getSsid());
					loginUser = response.getUser();
				}
				loggedIn = true;
				// The account is saved only on success, so a wrong password never overwrites it.
				prefs.putString("username", username);
				prefs.putString("password", password);
			} else {
				// The saved account is kept; only the session is gone.
				loggedIn = false;
			}
		}
	}

	private void send(Activity activity, LoginRequest request, String username,
			String password, TaskProgressListener listener, boolean showProgress) {
		request.setDevice(createDeviceInfo());
		request.setNetwork(createNetworkInfo());
		request.setVersion(AppInfoUtils.getVersionName(context));
		request.setVersionCode(AppInfoUtils.getVersionCode(context));
		DataRequest data = createRequest();
		data.copyFrom(request);

		RequestTask task = new RequestTask();
		// Listeners are told in the order added, so the session is stored first.
		task.addListener(new LoginCallback(this, username, password));
		task.addListener(listener);
		// An auto login passes no activity, so no dialog is shown.
		if (showProgress && activity != null) {
			task.showProgress(activity);
		}
		task.execute(new DataRequest[] { data });
	}

	/**
	 * Same as AppContext.createRequestParams, which cannot be reached from here.
	 */
	private DataRequest createRequest() {
		DataRequest data = new DataRequest();
		// Empty until a login has stored a session.
		data.setValue(prefs.getString("ssid", ""));
		return data;
	}

	private DeviceInfo createDeviceInfo() {
		DeviceInfo device = new DeviceInfo();
		try {
			device.setImei(NetworkState.getDeviceId());
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限时不发送imei
		}
		device.setDevice(Build.DEVICE);
		device.setProduct(Build.PRODUCT);
		device.setModel(Build.MODEL);
		device.setSdk(Build.VERSION.SDK);
		device.setManufacturer(Build.MANUFACTURER);
		device.setCpuApi(Build.CPU_ABI);
		device.setWidth(width);
		device.setHeight(height);
		device.setDensity(densityDpi);
		// width and height stay 0 until updateDisplayMetrics has run; in that case no display
		// string is sent.
		if (width > 0 && height > 0) {
			device.setDisplay(width + "x" + height);
		}
		return device;
	}

	private NetworkInfo2 createNetworkInfo() {
		NetworkInfo2 network = new NetworkInfo2();
		network.setNetType(NetworkState.getNetworkTypeName());
		try {
			network.setOperator(NetworkState.getOperatorName());
			network.setNetworkType(NetworkState.getMobileNetworkType());
			network.setSsn(NetworkState.getSimSerial());
			network.setSi(NetworkState.getSubscriberId());
			network.setCi(NetworkState.getCountryIso());
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限时只发送网络类型
		}
		return network;
	}
}
