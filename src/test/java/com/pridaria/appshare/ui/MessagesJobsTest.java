/*
 * Robolectric tests for private messages: the inbox page under the home tab, the conversation
 * screen with emoticons, the new-message notification raised by BackService, and the older
 * MessageActivity list. Other users are played by phone(), which registers or logs in straight
 * through HttpRequests and returns the reply's ssid and user. send() then posts a private message
 * in that phone's session. The app under test signs in with logIn from the base class, and each
 * load is awaited with waitFor. One test queues AsyncTask work in a list to control the order of a
 * reload and a broadcast.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.app.login.LoginRequest;
import com.app.login.RegisterRequest;
import com.app.model.DataRequest;
import com.app.model.message.PrivateReplyRequest;
import com.app.model2.CommentInfo;
import com.app.model2.UserInfo;
import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.TimeFormatUtils;
import com.pridaria.appshare.net.HttpRequests;
import com.pridaria.appshare.service.BackService;

/** Issue 14: the inbox, the conversation with emoticons, the new-message notice and the older message screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppTestBase {

	/** Another user's phone: signs up or logs in through the server; returns the reply's data (ssid, user). */
	private static JSONObject phone(String email, boolean signUp) throws Exception {
		UserInfo user = new UserInfo();
		user.setUsername(email);
		user.setPwd("123456");
		LoginRequest login = signUp ? new RegisterRequest() : new LoginRequest();
		login.setUser(user);
		DataRequest request = new DataRequest();
		request.copyFrom(login);
		// The reply's data field holds JSON as a string, so it is parsed a second time.
		return new JSONObject(new JSONObject(HttpRequests.postRequest(request)).getString("data"));
	}

	/** That phone sends a private message. */
	private static void send(JSONObject phone, int toUserId, String content) throws Exception {
		PrivateReplyRequest message = new PrivateReplyRequest();
		message.setUserId(toUserId);
		message.setContent(content);
		DataRequest request = new DataRequest();
		// The other phone's ssid goes on the request, so the message is sent from that account and
		// not from the app's own session.
		request.setValue(phone.getString("ssid"));
		request.copyFrom(message);
		// Success is judged only by the reply text containing "true".
		assertTrue(HttpRequests.postRequest(request).contains("true"));
	}

	/** The app's main screen on the home tab's message page; returns the inbox list. */
	private static ListView openInbox(ActivityController<AppTaoActivity> tao) {
		tao.get().getTabHost().setCurrentTabByTag("home");
		HomeTabActivity home = (HomeTabActivity) tao.get().getLocalActivityManager().getActivity("home");
		home.getTabHost().setCurrentTabByTag("message");
		// The list is looked up from the message widget's root view.
		return (ListView) home.messageWidget.getRootView().findViewById(R.id.list);
	}

	private static View row(ListView list, int position) {
		// populateItems lays the rows out again on each call, so the returned row reflects the
		// adapter's current data.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The profile of another user, then its "send message" button. */
	private static ConversationActivity converseWith(int userId) {
		ProfileActivity profile = start(ProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userId", userId));
		waitFor("the profile", () -> profile.user != null);
		// The profile's edit button starts the conversation screen, which opens empty for a user
		// with no messages.
		profile.findViewById(R.id.edit).performClick();
		ConversationActivity conversation = start(ConversationActivity.class, waitForStarted(ConversationActivity.class));
		waitFor("the empty conversation", () -> conversation.emptyText.getVisibility() == View.VISIBLE);
		return conversation;
	}

	/** Opens the emoticon window and taps its first emoticon; returns that emoticon's code. */
	private static String tapEmoticon(ConversationActivity conversation) {
		// The window is opened only when hidden, so a second call taps again instead of closing
		// it.
		if (conversation.emotionWindow.getVisibility() != View.VISIBLE) {
			conversation.emotionButton.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first child of the view flow is the first page of emoticons.
		ViewGroup grid = (ViewGroup) ((ViewGroup) conversation.emotionWindow.findViewById(R.id.viewflow)).getChildAt(0);
		grid.getChildAt(0).performClick();
		// The emoticon's code is stored as the view's tag, which is the text the tap inserts.
		return (String) grid.getChildAt(0).getTag();
	}

	@Test
	public void inboxListsConversationsAndOpensOne() {
		logIn("lin@seed.test");
		ActivityController<AppTaoActivity> tao = Robolectric.buildActivity(AppTaoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// a new-message notice while the first page loads: the inbox reloads as it shows again
		List<Runnable> requests = new ArrayList<>();
		// AsyncTask work is queued here instead of run, so the broadcast and the restart happen
		// while the first page is still pending.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		final ListView list;
		try {
			list = openInbox(tao);
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE").putExtra("private", 1));
			shadowOf(Looper.getMainLooper()).idle();
			// Stopping and then restarting the main screen makes the inbox reload as it shows
			// again.
			tao.pause().stop();
			tao.restart().resume();
			// Each queued task runs in order, and the looper is idled after each so its result is
			// delivered before the next task starts.
			while (!requests.isEmpty()) {
				requests.remove(0).run();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Restored in finally so a failure here does not leave other tests with a queueing
			// executor.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("laowang", text(row, R.id.nickname));
		assertEquals("哈哈，一起来玩", text(row, R.id.content));
		// The conversation has unread messages, so the new-count badge is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_count).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent intent = waitForStarted(ConversationActivity.class);
		// The main screen is stopped while the conversation is open, so its restart later triggers
		// the reload.
		tao.pause().stop();
		ConversationActivity conversation = start(ConversationActivity.class, intent);
		waitFor("the conversation", () -> conversation.adapter.getCount() == 2);
		conversation.finish();
		tao.restart().resume();
		// After the conversation has been read, the reloaded row hides the badge and the app has
		// broadcast that no new messages remain.
		waitFor("the inbox reloaded", () -> row(list, 0).findViewById(R.id.new_count).getVisibility() == View.GONE);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.pridaria.appshare.service.ACTION_NOT_NEW_MESSAGE".equals(i.getAction())));
	}

	@Test
	public void inboxLoadsTheNextPageFromItsFooter() throws Exception {
		// A new account is used so its inbox holds only the eleven messages below.
		int me = UserInfo.parse(phone("pages@test.example", true).getString("user")).getUserId();
		for (int i = 1; i <= 11; i++) {
			// Each sender registers its own account, giving eleven separate conversations.
			send(phone("sender" + i + "@test.example", true), me, "第" + i + "条");
		}
		logIn("pages@test.example");
		ListView list = openInbox(Robolectric.buildActivity(AppTaoActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
		// Eleven rows are ten conversations plus the footer.
		waitFor("the first page", () -> list.getAdapter().getCount() == 11);
		assertEquals("第11条", text(row(list, 0), R.id.content));
		list.performItemClick(row(list, 10), 10, 10);
		// Row 10 gets a content view only once the footer is replaced by a conversation.
		waitFor("the second page", () -> row(list, 10).findViewById(R.id.content) != null);
		assertEquals("第1条", text(row(list, 10), R.id.content));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void conversationSendsEmoticonsAndReachesThePartner() {
		AppContext app = logIn("zhao@seed.test");
		String me = app.getAccountManager().getLoginUser().toJson();
		ConversationActivity conversation = converseWith(5);
		assertEquals("liuxing", conversation.titleText.getText().toString());
		conversation.editText.setText("你好");
		// The caret is set after the two characters, so the emoticon's code is appended at the
		// end.
		conversation.editText.setSelection(2);
		String code = tapEmoticon(conversation);
		assertEquals("你好" + code, conversation.editText.getText().toString());
		conversation.sendButton.performClick();
		waitFor("the sent message", () -> conversation.adapter.getCount() == 1);
		assertEquals("发送成功", latestToast());
		assertEquals("", conversation.editText.getText().toString());
		// View type 2 is the sender's own message; the partner sees the same message as type 1
		// below.
		assertEquals(2, conversation.adapter.getItemViewType(0));

		// The partner sees it, with the emoticon drawn.
		logIn("liu@seed.test");
		ConversationActivity other = start(ConversationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class).putExtra("user", me));
		waitFor("the partner's conversation", () -> other.adapter.getCount() == 1);
		assertEquals(1, other.adapter.getItemViewType(0));
		shadowOf(other.listView).populateItems();
		CharSequence shown = ((TextView) other.listView.getChildAt(0).findViewById(R.id.text)).getText();
		assertEquals("你好" + code, shown.toString());
		// The code is drawn as exactly one ImageSpan on the receiving side.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
		// times read on the 24-hour clock: today's message, and an afternoon one
		long sent = ((CommentInfo) other.adapter.getItem(0)).getTimestamp();
		// A message from today shows only hours and minutes on the 24-hour clock.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(sent)), text(other.listView.getChildAt(0), R.id.time));
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(Calendar.HOUR_OF_DAY, 14);
		afternoon.set(Calendar.MINUTE, 30);
		// Today at 14:30 formats as "14:30", not on a 12-hour clock.
		assertEquals("14:30", TimeFormatUtils.formatDateTime(afternoon.getTimeInMillis()));
	}

	@Test
	public void conversationRefusesBlankMessagesAndEmoticonsPast120Characters() {
		logIn("sun@seed.test");
		ConversationActivity conversation = converseWith(7);
		// Spaces and a newline count as blank, so nothing is sent.
		conversation.editText.setText("  \n ");
		conversation.sendButton.performClick();
		assertEquals("不能发送空内容", latestToast());

		// 116 letters, so one emoticon code still fits within 120 characters.
		String text = new String(new char[116]).replace('\0', 'a');
		conversation.editText.setText(text);
		conversation.editText.setSelection(116);
		String code = tapEmoticon(conversation);
		assertEquals(text + code, conversation.editText.getText().toString());
		// A second code would pass 120 characters, so the tap leaves the text as it was.
		tapEmoticon(conversation);
		assertEquals(text + code, conversation.editText.getText().toString());

		conversation.sendButton.performClick();
		// The text at the limit is accepted, and exactly one message is sent.
		waitFor("the one message sent", () -> conversation.adapter.getCount() == 1);
	}

	@Test
	public void newMessageNoticeOpensTheInboxShowingIt() throws Exception {
		logIn("chen@seed.test");
		ActivityController<AppTaoActivity> tao = Robolectric.buildActivity(AppTaoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		// The service intent the main screen asked to start is taken now; the test starts it later
		// by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ListView list = openInbox(tao);
		// The account starts with an empty inbox, so the message sent next is the only one.
		waitFor("the empty inbox", () -> ((View) list.getParent()).findViewById(R.id.content_empty_text).getVisibility() == View.VISIBLE);
		send(phone("wu@seed.test", false), 3, "在吗？");
		// The main screen leaves the home tab and stops, so the new message has to arrive as a
		// notification.
		tao.get().getTabHost().setCurrentTabByTag("more");
		tao.pause().stop();

		Robolectric.buildService(BackService.class, service).create().startCommand(0, 1);
		// Idling four seconds of looper time runs the service's delayed poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notice", () -> shadowOf(manager).getNotification(28673) != null);
		Notification notice = shadowOf(manager).getNotification(28673);
		assertEquals("您有1条新私信", shadowOf(notice).getContentText().toString());
		assertEquals(Notification.DEFAULT_SOUND, notice.defaults);
		assertNotNull(notice.vibrate);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
				i -> "com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE".equals(i.getAction()) && i.getIntExtra("private", 0) == 1));

		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(AppTaoActivity.class.getName(), tap.getComponent().getClassName());
		// Delivering the notification's intent to the restarted main screen switches it to the
		// home tab, where the inbox shows the message.
		tao.restart().newIntent(tap).resume();
		assertEquals("home", tao.get().getTabHost().getCurrentTabTag());
		waitFor("the new message in the inbox", () -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("wuhao", text(row, R.id.nickname));
		assertEquals("在吗？", text(row, R.id.content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_count).getVisibility());

		// The next poll comes at the server's interval.
		manager.cancelAll();
		send(phone("wu@seed.test", false), 3, "回个话");
		// Sixty seconds of looper time lets the next poll come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor("the next notice", () -> shadowOf(manager).getNotification(28673) != null);

		// another account signs in from the more tab: back home, the inbox is that account's, empty
		tao.get().getTabHost().setCurrentTabByTag("more");
		// The account is created first, so logIn can sign in to it.
		phone("nobody@test.example", true);
		logIn("nobody@test.example");
		tao.get().getTabHost().setCurrentTabByTag("home");
		// Back on the home tab, the inbox reloads for the new account, which has no messages.
		waitFor("the other account's empty inbox", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void olderMessageScreenLoadsItsPagesAndOpensAConversation() throws Exception {
		int me = UserInfo.parse(phone("older@test.example", true).getString("user")).getUserId();
		for (int i = 1; i <= 11; i++) {
			send(phone("writer" + i + "@test.example", true), me, "第" + i + "条");
		}
		logIn("older@test.example");
		MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Eleven rows are ten messages plus the more row.
		waitFor("the first page and its more row", () -> screen.listView.getCount() == 11 && screen.messages.size() == 10);
		screen.listView.performItemClick(null, 10, 10);
		// The second page adds the oldest message, and the more row goes, so the row count stays
		// at eleven.
		waitFor("the second page", () -> screen.messages.size() == 11);
		assertEquals(11, screen.listView.getCount());

		screen.listView.performItemClick(row(screen.listView, 0), 0, 0);
		UserInfo writer = ((CommentInfo) screen.messages.get(0)).getSender();
		// Tapping a message opens the conversation with its sender, passed as the "user" extra.
		assertEquals(writer.getUserId(), UserInfo.parse(waitForStarted(ConversationActivity.class).getStringExtra("user")).getUserId());
	}
}
