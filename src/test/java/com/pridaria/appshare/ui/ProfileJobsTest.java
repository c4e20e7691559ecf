/*
 * Robolectric tests for the profile screens: my own profile on the home tab, editing it, another
 * user's profile, follow and fan lists, and favourite and installed app lists. Most tests sign in
 * with a seeded account through openHome, whose known nicknames and counters the assertions rely
 * on. openHome also keeps the main screen's controller in main, so a test can pause and resume it
 * to make the home tab reload. Extra users and follows are created directly through api calls, as
 * if from other phones. A tapped row's screen is caught with waitForStarted and built with start.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.app.model2.UserInfo;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;

/** Issue 13: my profile (J15a), editing it (J17), another user's profile (J18), follow lists (J19), app lists (J20). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTestBase {

	/**
	 * Controller of the main screen built by openHome. It stays null in tests that never call it.
	 */
	private ActivityController<AppTaoActivity> main;

	/** Signs in as the login screen does, then shows the main screen's "home" tab with my profile loaded. */
	private HomeTabActivity openHome(String email) {
		logIn(email);
		// setup() creates, starts and resumes the main screen.
		main = Robolectric.buildActivity(AppTaoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		main.get().getTabHost().setCurrentTabByTag("home");
		// Fetches the hosted activity by its tab id, which exists once the tab has been selected.
		HomeTabActivity home = (HomeTabActivity) main.get().getLocalActivityManager().getActivity("home");
		// The nickname is filled only after the profile request returns, so a non-empty nickname
		// marks the load as done.
		waitFor("my profile", () -> text(home, R.id.nickname).length() > 0);
		return home;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each counter row holds its own count view, so the search starts from the row.
	 */
	private static String count(Activity activity, int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.count)).getText().toString();
	}

	/**
	 * Reads only the rows currently laid out as children. A row without a nickname view is
	 * skipped.
	 */
	private static List<String> nicknames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.nickname);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** Taps a counter row of my profile and shows the list it opens. */
	private static <T extends Activity> T openRow(HomeTabActivity home, int row, Class<T> type) {
		home.findViewById(row).performClick();
		// Builds the screen from the intent the tap started.
		return start(type, waitForStarted(type));
	}

	private static String emptyText(Activity list) {
		TextView empty = (TextView) list.findViewById(R.id.content_empty_text);
		// The empty text shows only after the list's load returns, so the helper waits until it is
		// shown.
		waitFor("the empty text", empty::isShown);
		return empty.getText().toString();
	}

	private static void clickRow(ListView list, int position) {
		// Passes the child at that index as the clicked view. This matches the adapter position
		// only while the list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void myProfileShowsMyCardAndEachCounterOpensItsList() {
		HomeTabActivity home = openHome("lin@seed.test");
		assertEquals("xiaolin", text(home, R.id.nickname));
		assertEquals("积分：25", text(home, R.id.score));
		assertEquals("爱玩游戏也爱读书", text(home, R.id.sign));
		// The counters in order: follow, fans, favorited, installed, shared, transmited.
		assertEquals(Arrays.asList("2", "4", "2", "0", "2", "1"), Arrays.asList(count(home, R.id.follow), count(home, R.id.fans),
				count(home, R.id.favorited), count(home, R.id.installed), count(home, R.id.shared), count(home, R.id.transmited)));

		int[] rows = { R.id.follow, R.id.fans, R.id.favorited, R.id.installed, R.id.shared, R.id.transmited };
		// Each row is paired with the screen it opens: user lists, then app lists, then share
		// lists.
		List<Class<? extends Activity>> screens = Arrays.asList(UserListActivity.class, UserListActivity.class,
				AppListActivity.class, AppListActivity.class, ShareListActivity.class, ShareListActivity.class);
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			Intent list = waitForStarted(screens.get(i));
			// 1 is the signed-in seeded user's id.
			assertEquals(1, list.getIntExtra("userId", 0));
			// Rows alternate type 1 and 2 within each pair. For example, i = 3 (installed) gives 3
			// % 2 + 1 = 2.
			assertEquals(i % 2 + 1, list.getIntExtra("type", 0));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editingMyProfileUploadsTheAvatarAndRevisesNicknameSexAndSign() {
		HomeTabActivity home = openHome("liu@seed.test");
		home.findViewById(R.id.edit).performClick();
		ProfileEdit edit = start(ProfileEdit.class, waitForStarted(ProfileEdit.class));
		assertEquals("liuxing", text(edit, R.id.edit_nickname));
		assertTrue(((RadioButton) edit.findViewById(R.id.male)).isChecked());

		// The picker is another app: it answers the crop request with the picked image inline.
		edit.findViewById(R.id.avatar_frame).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// A solid 72x72 green image. Its centre pixel (36, 36) is checked again after the server
		// round trip.
		Bitmap picked = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xff00ff00);
		// The picker's reply carries the bitmap inline under "data".
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		waitFor("the upload", () -> "头像上传成功".equals(latestToast()));
		// The first uploadavatar request must have arrived.
		assertNotNull("the upload's json part", server.received("uploadavatar").get(0));

		((TextView) edit.findViewById(R.id.edit_nickname)).setText("liu_xing");
		((TextView) edit.findViewById(R.id.edit_sign)).setText("每天一个新应用");
		// Switches sex from male to female.
		edit.findViewById(R.id.female).performClick();
		edit.findViewById(R.id.save).performClick();
		waitFor("the revision", edit::isFinishing);
		assertEquals("个人信息修改成功", latestToast());

		// Back on the home tab the profile reloads and shows the new avatar from the server.
		main.pause().resume();
		waitFor("the revised profile", () -> text(home, R.id.nickname).equals("liu_xing"));
		assertEquals("每天一个新应用", text(home, R.id.sign));
		ImageView avatar = (ImageView) home.findViewById(R.id.avatar);
		waitFor("the new avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(36, 36) == 0xff00ff00);
		home.findViewById(R.id.edit).performClick();
		// The edit button passes the current user as JSON under "user", so parsing it shows what
		// the reload brought back.
		UserInfo revised = UserInfo.parse(waitForStarted(ProfileEdit.class).getStringExtra("user"));
		assertEquals(UserInfo.SEX_FEMALE, revised.getSex());
		assertTrue(revised.getAvatarUrl(), revised.getAvatarUrl().contains("/avatar/5-"));
	}

	@Test
	public void profileEditRefusesBadNicknamesAndAPickerWithoutImage() {
		HomeTabActivity home = openHome("zhou@seed.test");
		home.findViewById(R.id.edit).performClick();
		ProfileEdit edit = start(ProfileEdit.class, waitForStarted(ProfileEdit.class));
		// A blank name, 21 letters against a limit of 20, Chinese characters and a name with a
		// space, each with the toast it must raise.
		String[][] cases = { { "  ", "请输入昵称" }, { "abcdefghijklmnopqrstu", "昵称不能超过20个字" },
				{ "周杰", "昵称格式不正确" }, { "zhou jie", "昵称格式不正确" } };
		for (String[] c : cases) {
			// Reset so each case reads only its own toast.
			ShadowToast.reset();
			((TextView) edit.findViewById(R.id.edit_nickname)).setText(c[0]);
			edit.findViewById(R.id.save).performClick();
			assertEquals(c[0], c[1], latestToast());
		}
		edit.findViewById(R.id.avatar_frame).performClick();
		// A result intent with no image must be refused with a toast.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals("获取头像图片失败", latestToast());

		// Requests run one after another: a later profile load shows that no revision went out.
		ProfileActivity mine = start(ProfileActivity.class, new Intent(edit, ProfileActivity.class).putExtra("userId", 7));
		waitFor("my profile", () -> text(mine, R.id.nickname).length() > 0);
		// The nickname is still the seeded one, even though the last refused case typed "zhou
		// jie".
		assertEquals("zhoujie", text(mine, R.id.nickname));
		// The editor stays open because no save succeeded.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void anotherUsersProfileFollowsUnfollowsAndOpensTheConversation() {
		HomeTabActivity home = openHome("lin@seed.test");
		UserListActivity fans = openRow(home, R.id.fans, UserListActivity.class);
		ListView list = (ListView) fans.findViewById(R.id.list);
		waitFor("my first fan", () -> !nicknames(list).isEmpty());
		clickRow(list, 0);
		Intent profile = waitForStarted(ProfileActivity.class);
		// The first fan's id is 6.
		assertEquals(6, profile.getIntExtra("userId", 0));
		ProfileActivity sunny = start(ProfileActivity.class, profile);
		waitFor("the profile", () -> text(sunny, R.id.nickname).equals("sunny"));
		TextView follow = (TextView) sunny.findViewById(R.id.title_right_btn);
		assertEquals(View.VISIBLE, follow.getVisibility());
		// Before following, the title button offers to follow.
		assertEquals("加关注", follow.getText().toString());

		follow.performClick();
		waitFor("the follow", () -> latestToast() != null);
		assertEquals("关注成功", latestToast());
		assertEquals("取消关注", follow.getText().toString());
		// The home tab reloads on resume, and the follow count must rise from 2 to 3.
		main.pause().resume();
		waitFor("my follow count", () -> count(home, R.id.follow).equals("3"));

		// Reset so the unfollow toast is not confused with the follow toast.
		ShadowToast.reset();
		follow.performClick();
		waitFor("the unfollow", () -> latestToast() != null);
		assertEquals("已取消关注", latestToast());
		assertEquals("加关注", follow.getText().toString());

		// On another user's profile the edit button opens a conversation with that user.
		sunny.findViewById(R.id.edit).performClick();
		Intent conversation = waitForStarted(ConversationActivity.class);
		assertEquals(6, UserInfo.parse(conversation.getStringExtra("user")).getUserId());
	}

	@Test
	public void profileAsksToSignInFirstAndHidesFollowAndMessageOnMyOwn() {
		// No one is signed in, and user 2's profile is opened.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userId", 2);
		ProfileActivity wang = start(ProfileActivity.class, intent);
		waitFor("the profile", () -> text(wang, R.id.nickname).equals("laowang"));
		wang.findViewById(R.id.title_right_btn).performClick();
		assertEquals("请先登录", latestToast());
		// The default of 0 makes the check fail unless the profile passes 2.
		assertEquals(2, waitForStarted(LoginActivity.class).getIntExtra("from", 0));
		ShadowToast.reset();
		wang.findViewById(R.id.edit).performClick();
		assertEquals("请先登录", latestToast());
		// The message button also sends the user to sign in.
		waitForStarted(LoginActivity.class);

		// Signed in as user 2, the same intent now shows the user's own profile.
		logIn("wang@seed.test");
		ProfileActivity mine = start(ProfileActivity.class, intent);
		waitFor("my profile", () -> text(mine, R.id.nickname).equals("laowang"));
		assertEquals(View.GONE, mine.findViewById(R.id.edit).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.title_right_btn).getVisibility());
	}

	@Test
	public void followListsLoadOnePageAtATimeAndARowOpensTheProfile() throws Exception {
		// A new user with eleven fans, each on another phone: a page of ten and a more row, then the last one.
		int star = new JSONObject(api("register", "", "{\"user\":{\"username\":\"star@example.com\",\"pwd\":\"123456\",\"nickname\":\"star\"}}")
				.getJSONObject("data").getString("user")).getInt("user_id");
		// Eleven fans, each following with its own session.
		for (int i = 1; i <= 11; i++) {
			String fan = api("register", "", "{\"user\":{\"username\":\"fan" + i + "@example.com\",\"pwd\":\"x\",\"nickname\":\"fan" + i + "\"}}")
					.getJSONObject("data").getString("ssid");
			assertTrue(api("followuser", fan, "{\"user_id\":" + star + ",\"follow\":true}").getBoolean("result"));
		}
		HomeTabActivity home = openHome("star@example.com");
		UserListActivity fans = openRow(home, R.id.fans, UserListActivity.class);
		assertEquals("粉丝", text(fans, R.id.title_text));
		ListView list = (ListView) fans.findViewById(R.id.list);
		// 11 adapter rows are ten fans plus the more row, which is not an item.
		waitFor("the first page of ten and the more row", () -> list.getAdapter().getCount() == 11 && fans.items.size() == 10);
		// The latest fan comes first.
		assertEquals("fan11", fans.items.get(0).getNickname());
		// Position 10 is the more row, and clicking it loads the next page.
		list.performItemClick(null, 10, 10);
		// The last page holds one fan, so the count stays 11 with no more row.
		waitFor("the last fan, no more row", () -> fans.items.size() == 11 && list.getAdapter().getCount() == 11);
		assertEquals("fan1", fans.items.get(10).getNickname());
		clickRow(list, 0);
		assertEquals(fans.items.get(0).getUserId(), waitForStarted(ProfileActivity.class).getIntExtra("userId", 0));

		// User 8's follow list (type 1) is empty.
		Intent none = new Intent(fans, UserListActivity.class).putExtra("userId", 8).putExtra("type", 1);
		UserListActivity empty = start(UserListActivity.class, none);
		assertEquals("关注", text(empty, R.id.title_text));
		assertEquals("还没有关注任何人", emptyText(empty));
	}

	@Test
	public void appListsShowFavouritedAndInstalledAppsAndARowOpensTheDetail() {
		HomeTabActivity home = openHome("lin@seed.test");
		AppListActivity favorited = openRow(home, R.id.favorited, AppListActivity.class);
		assertEquals("收藏", text(favorited, R.id.title_text));
		ListView list = (ListView) favorited.findViewById(R.id.list);
		// Waits until both favourites are laid out.
		waitFor("my favourites", () -> list.getChildCount() == 2);
		assertEquals("贪吃蛇", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
		assertEquals("掌上书城", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		clickRow(list, 0);
		// The detail screen gets the app as JSON, here the app with id 1.
		assertTrue(waitForStarted(AppDetailActivity.class).getStringExtra("app").contains("\"app_id\":1"));

		AppListActivity installed = openRow(home, R.id.installed, AppListActivity.class);
		assertEquals("已安装", text(installed, R.id.title_text));
		// The user has no installed apps, so the empty text shows.
		assertEquals("暂无已安装应用", emptyText(installed));
	}
}
