/*
 * Robolectric tests drive the search hub, the app results screen and the user results screen
 * against the test server. They check the hot keyword cloud, the extras of each activity started,
 * the toast for a blank key, key highlighting, the per-row market dialog, paging and the user
 * rows' follow and sex markers. Search requests are counted by the number of shown dialogs, which
 * assumes each request shows one progress dialog. keywords waits for the last tag to fill before
 * reading all twelve in tag order.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.app.model2.AppDetail;
import com.app.model2.UserInfo;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;

/** Issue 12: the search hub (J8), app results (J9) and user results (J10). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestBase {

	/**
	 * The toast text is compared literally with what the screens show for a blank key.
	 */
	private static final String EMPTY_KEY = "请输入搜索关键字";

	@Before
	public void logInSeedUser() {
		logIn("lin@seed.test");
	}

	@Test
	public void hubShowsHotKeywordsAndUsersAndOpensTheirResults() {
		SearchTabActivity hub = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		List<String> keywords = keywords(hub);
		assertEquals(12, keywords.size());
		// tag03 is the third tag, so its word is index 2 of the list.
		TextView tag = (TextView) hub.appTabContent.getRootView().findViewById(R.id.tag03);
		tag.performClick();
		assertEquals(keywords.get(2), waitForStarted(SearchAppResult.class).getStringExtra("search_key"));

		hub.getTabHost().setCurrentTabByTag("user");
		View user = hub.userTabContent.getRootView().findViewById(R.id.item2);
		waitFor("hot users", () -> user.getVisibility() == View.VISIBLE);
		// Each hot-user view keeps its UserInfo as a view tag under the key R.id.item1.
		UserInfo shown = (UserInfo) user.getTag(R.id.item1);
		assertEquals(shown.getNickname(), ((TextView) user.findViewById(R.id.nickname)).getText().toString());
		user.performClick();
		assertEquals(shown.getUserId(), waitForStarted(ProfileActivity.class).getIntExtra("userId", 0));

		// The hub trims the key, so " wang " arrives as "wang"; with the user tab in front, the
		// search opens the user results.
		hub.searchInput.setText(" wang ");
		hub.searchButton.performClick();
		assertEquals("wang", waitForStarted(SearchUserResult.class).getStringExtra("search_key"));
	}

	@Test
	public void anEmptyKeyShowsItsToastAndSearchesNothing() {
		SearchTabActivity hub = Robolectric.buildActivity(SearchTabActivity.class).setup().get();
		hub.searchInput.setText("   ");
		hub.searchButton.performClick();
		assertEquals(EMPTY_KEY, latestToast());
		// No started activity is queued, so the blank key launched nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Counting shown dialogs stands in for counting requests: the result screens below must
		// show none.
		int requests = ShadowDialog.getShownDialogs().size();
		// An empty extra and a missing extra must both count as a blank key.
		SearchAppResult apps = start(SearchAppResult.class, new Intent().putExtra("search_key", ""));
		assertEquals(EMPTY_KEY, latestToast());
		SearchUserResult users = start(SearchUserResult.class, new Intent());
		assertEquals(EMPTY_KEY, latestToast());
		assertEquals(requests, ShadowDialog.getShownDialogs().size());
		assertEquals(0, apps.resultList.getCount() + users.resultList.getCount());
	}

	@Test
	public void appSearchHighlightsTheKeyPagesAndOpensTheDetail() throws Exception {
		SearchAppResult result = start(SearchAppResult.class, new Intent().putExtra("search_key", "壁纸"));
		waitFor("the results", () -> result.resultList.getCount() > 0);
		assertEquals(2, result.resultList.getCount());
		for (int i = 0; i < 2; i++) {
			Spanned name = (Spanned) ((TextView) result.resultList.getChildAt(i).findViewById(R.id.app_name)).getText();
			TextAppearanceSpan[] spans = name.getSpans(0, name.length(), TextAppearanceSpan.class);
			// The first TextAppearanceSpan must cover exactly the searched key within the app
			// name.
			assertEquals("壁纸", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());
		}

		// a row's install button lists the markets of that row's app
		View first = result.resultList.getChildAt(0);
		first.findViewById(R.id.btn).performClick();
		ListView markets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		waitFor("the markets", () -> markets.getCount() > 0);
		List<JSONObject> asked = server.received("appmarkets");
		// received lists requests oldest first, so the last entry is the one this click sent.
		assertEquals(((AppDetail) first.getTag()).getPkgName(), asked.get(asked.size() - 1).getString("pkg_name"));
		// backed out, the next row's button: the list waits for that app's markets, not the first app's
		ShadowDialog.getLatestDialog().cancel();
		result.resultList.getChildAt(1).findViewById(R.id.btn).performClick();
		// The market list is the same ListView, and it must be empty right after the click, so it
		// never shows the first app's markets while it waits.
		assertEquals(0, markets.getAdapter().getCount());
		waitFor("the next app's markets", () -> markets.getCount() > 0);

		search(result.searchInput, result.submitButton, "zzz");
		waitFor("the empty text", () -> result.emptyText.getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关结果", result.emptyText.getText().toString());

		// every seed package starts with "org.": ten apps and the "more" row, then the last two
		search(result.searchInput, result.submitButton, "o");
		// Clicking position 10, the "more" row, must leave 12 rows: 10 earlier apps plus 2 new
		// ones, and no "more" row.
		waitFor("the first page", () -> result.resultList.getCount() == 11);
		result.resultList.performItemClick(null, 10, 0);
		waitFor("the next page", () -> result.resultList.getCount() == 12);

		View row = result.resultList.getChildAt(0);
		result.resultList.performItemClick(row, 0, 0);
		AppDetail opened = AppDetail.parse(waitForStarted(AppDetailActivity.class).getStringExtra("app"));
		assertEquals(((TextView) row.findViewById(R.id.app_name)).getText().toString(), opened.getName());
		// The detail opened from search results must carry the source value 4.
		assertEquals(4, opened.getSource());

		// the hot keywords now lead with what was searched and found something
		List<String> keywords = keywords(Robolectric.buildActivity(SearchTabActivity.class).setup().get());
		// The most recent successful search leads, the earlier one follows, and a search that
		// found nothing is never added.
		assertEquals("o", keywords.get(0));
		assertEquals("壁纸", keywords.get(1));
		assertFalse(keywords.contains("zzz"));
	}

	@Test
	public void userSearchShowsFollowStateAndSexAndOpensTheProfile() throws Exception {
		// Another account is registered first, so the results must also include a user who is not
		// in the seed.
		api("register", "", "{\"user\":{\"username\":\"anna@example.com\",\"pwd\":\"x\",\"nickname\":\"Anna\"}}");
		SearchUserResult result = start(SearchUserResult.class, new Intent().putExtra("search_key", "a"));
		waitFor("the results", () -> result.resultList.getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < result.resultList.getCount(); i++) {
			View row = result.resultList.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.nickname)).getText().toString();
			names.add(name);
			String follow = ((TextView) row.findViewById(R.id.btn)).getText().toString();
			// Only one account is followed by the logged-in seed user; every other row must offer
			// to follow.
			assertEquals(name, name.equals("laowang") ? "取消关注" : "加关注", follow);
			// getCreatedFromResId tells which drawable resource the sex icon was loaded from.
			int sex = shadowOf(((ImageView) row.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId();
			assertEquals(name, name.equals("xiaolin") ? R.drawable.ic_small_female : R.drawable.ic_small_male, sex);
		}
		// One seeded account is expected to be absent from the results for "a".
		assertTrue(names.toString(), names.contains("xiaolin") && names.contains("laowang") && names.contains("Anna") && !names.contains("sunny"));

		int laowang = names.indexOf("laowang");
		result.resultList.performItemClick(result.resultList.getChildAt(laowang), laowang, 0);
		assertEquals(2, waitForStarted(ProfileActivity.class).getIntExtra("userId", 0));
	}

	/** The hub's hot keywords once they have arrived. */
	private static List<String> keywords(SearchTabActivity hub) {
		int[] ids = { R.id.tag01, R.id.tag02, R.id.tag03, R.id.tag04, R.id.tag05, R.id.tag06, R.id.tag07, R.id.tag08,
				R.id.tag09, R.id.tag10, R.id.tag11, R.id.tag12 };
		View cloud = hub.appTabContent.getRootView();
		// Only the last tag is watched, which assumes the twelve tags fill together.
		waitFor("hot keywords", () -> ((TextView) cloud.findViewById(R.id.tag12)).getText().length() > 0);
		List<String> words = new ArrayList<String>();
		for (int id : ids) {
			words.add(((TextView) cloud.findViewById(id)).getText().toString());
		}
		return words;
	}

	private static void search(TextView input, View button, String key) {
		input.setText(key);
		button.performClick();
	}
}
