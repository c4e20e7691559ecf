/*
 * Robolectric tests drive the recommendation tab, the Tao tab and the older recommend grid against
 * the test server, checking what each screen shows, which dialogs appear and what the started
 * detail activity receives. A server reply is awaited by watching the newest progress dialog
 * close, so waitForReply works only after the request that shows that dialog has been made. The
 * private helpers scan Robolectric's shown-dialog list from newest to oldest. animate redraws the
 * screen while waiting, so view animations can move forward.
 */
package com.pridaria.appshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.app.model2.AppDetail;
import com.pridaria.appshare.AppTestBase;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.IllustrateDialog;
import com.pridaria.appshare.dialog.PartDialog;
import com.pridaria.appshare.dialog.ProgressDialog;

/** Issue 11: recommendations (J6), Tao (J7) and the legacy recommend grid (L1). */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest extends AppTestBase {

	@Before
	public void logInSeedUser() {
		logIn("lin@seed.test");
	}

	@Test
	public void recommendationsShowReasonsWithTheirKeyAndOpenTheDetail() {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		main.getTabHost().setCurrentTabByTag("recomment");
		// Selecting the tab first is what starts its activity, so looking it up by the same tag
		// finds it.
		NewRecommendActivity rec = (NewRecommendActivity) main.getLocalActivityManager().getActivity("recomment");
		// The rows fill in once the reply arrives, so the loop below needs at least one holder.
		waitFor("recommendations", () -> rec.holders.size() > 0);

		for (Object row : rec.holders) {
			NewRecommendHolder holder = (NewRecommendHolder) row;
			Spanned reason = (Spanned) holder.titleView.getText();
			TextAppearanceSpan[] spans = reason.getSpans(0, reason.length(), TextAppearanceSpan.class);
			assertTrue(reason.toString(), spans.length > 0);
			// The unsigned shift keeps only the alpha byte, so 0xff means the highlight colour is
			// fully opaque; for 0xffff0000 the shift gives 0xff, where a signed shift would give
			// -1.
			assertEquals(0xff, spans[0].getTextColor().getDefaultColor() >>> 24);
			// a row shows each of its apps once; the slots it has no app for stay hidden
			Set<String> names = new HashSet<String>();
			int shown = 0;
			for (View poker : new View[] { holder.firstPoker, holder.secondPoker, holder.thirdPoker }) {
				if (poker.getVisibility() == View.VISIBLE) {
					shown++;
					names.add(((TextView) poker.findViewById(R.id.app_name)).getText().toString());
				}
			}
			assertEquals(reason.toString(), shown, names.size());
		}

		NewRecommendHolder first = (NewRecommendHolder) rec.holders.get(0);
		first.firstPoker.performClick();
		// The detail activity gets the app as a string extra, which is parsed back here to compare
		// its name and the source value this screen passes.
		AppDetail opened = AppDetail.parse(waitForStarted(AppDetailActivity.class).getStringExtra("app"));
		assertEquals(((TextView) first.firstPoker.findViewById(R.id.app_name)).getText(), opened.getName());
		assertEquals(2, opened.getSource());

		rec.rightImage.performClick();
		// The dialog is captured right after the click, while it is still the latest one, so the
		// wait below follows this reload and not an earlier request.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor("the reload", () -> !progress.isShowing());
		rec.illustrateView.performClick();
		assertShowing(IllustrateDialog.class);
	}

	@Test
	public void taoShowsAPickThatLikeAndDislikeChangeAndOpensItsDetail() {
		AppTaoActivity main = Robolectric.buildActivity(AppTaoActivity.class).setup().get();
		main.getTabHost().setCurrentTabByTag("tao");
		TaoActivity tao = (TaoActivity) main.getLocalActivityManager().getActivity("tao");
		waitForReply();
		assertTrue(tao.appName.getText().length() > 0);
		assertTrue(tao.appCategory.getText().length() > 0);
		assertEquals(String.valueOf(tao.currentApp.getSupport()), tao.supportCount.getText().toString());
		// Moving the main looper's clock 300 ms lets the delayed guide dialog appear; it is
		// dismissed so that later lookups of the newest dialog are not confused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertShowing(IllustrateDialog.class).dismiss();

		// Liking the second suggestion must make that app the current pick.
		String liked = tao.secondName.getText().toString();
		tao.secondLike.performClick();
		waitForReply();
		assertEquals(liked, tao.appName.getText().toString());

		// a second tap while the pick loads sends nothing
		int dialogs = ShadowDialog.getShownDialogs().size();
		tao.dislikeButton.performClick();
		tao.dislikeButton.performClick();
		// The two taps together must add only one shown dialog: the progress dialog of a single
		// request.
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		waitForReply();
		tao.hotView.performClick();
		assertShowing(PartDialog.class).dismiss();

		String pick = tao.appName.getText().toString();
		tao.installButton.performClick();
		AppDetail opened = AppDetail.parse(waitForStarted(AppDetailActivity.class).getStringExtra("app"));
		assertEquals(pick, opened.getName());
		assertEquals(6, opened.getSource());
		tao.searchButton.performClick();
		waitForStarted(SearchTabActivity.class);
	}

	@Test
	public void taoCategoryMenuSavesShowsAndLoadsTheCategoryAndTheGuideShowsOnce() {
		TaoActivity tao = Robolectric.buildActivity(TaoActivity.class).setup().get();
		waitForReply();
		tao.leftButton.performClick();
		tao.findViewById(R.id.category_game).performClick();
		waitForReply();
		// The chosen category is expected on the menu button, on the pick's category label and in
		// the prefs under "ct" as 1.
		assertEquals("游戏", tao.leftButton.getText().toString());
		assertEquals("游戏", tao.appCategory.getText().toString());
		assertEquals(1, tao.app.getPrefs().getInt("ct"));

		int dialogs = ShadowDialog.getShownDialogs().size();
		tao.leftButton.performClick();
		tao.findViewById(R.id.category_game).performClick();
		assertEquals("picking the same category again loads nothing", dialogs, ShadowDialog.getShownDialogs().size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertShowing(IllustrateDialog.class).dismiss();
		// A second TaoActivity is built after the guide has been seen once.
		Robolectric.buildActivity(TaoActivity.class).setup();
		waitForReply();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// latest returns a new guide if this activity showed one, which would still be showing;
		// otherwise it returns the one already dismissed, so the assertion holds only when no new
		// guide appeared.
		assertFalse(latest(IllustrateDialog.class).isShowing());
	}

	@Test
	public void legacyGridShowsTheSourceFlipsItsCardsAndOpensTheDetail() {
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		waitForReply();
		assertEquals(View.VISIBLE, rec.sourcePanel.getVisibility());
		assertTrue(rec.sourceReason.getText().toString().contains(rec.sourceName.getText()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertShowing(IllustrateDialog.class).dismiss();

		// Index 4 is the fifth card, and its first child is the face that opens the detail.
		View face = ((ViewGroup) rec.pokers.get(4)).getChildAt(0);
		face.performClick();
		AppDetail opened = AppDetail.parse(waitForStarted(AppDetailActivity.class).getStringExtra("app"));
		assertEquals(((TextView) face.findViewById(R.id.app_name)).getText(), opened.getName());
		assertEquals(2, opened.getSource());

		ViewGroup card = rec.pokers.get(0);
		// A card has turned once its first child is gone; its second child must then be visible.
		animate("the first card to turn", rec.getWindow().getDecorView(), () -> card.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, card.getChildAt(1).getVisibility());

		Robolectric.buildActivity(RecommendActivity.class).setup();
		waitForReply();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(latest(IllustrateDialog.class).isShowing());
	}

	/** Waits until the progress dialog of the latest request has gone with its reply. */
	private static void waitForReply() {
		// The newest ProgressDialog at call time is used; if none has been shown, latest gives
		// null and the wait's check throws a NullPointerException.
		Dialog progress = latest(ProgressDialog.class);
		waitFor("the reply", () -> !progress.isShowing());
	}

	private static Dialog assertShowing(Class<? extends Dialog> type) {
		Dialog dialog = latest(type);
		// The dialog is returned so callers can dismiss it and keep later lookups clear.
		assertTrue(type.getSimpleName(), dialog != null && dialog.isShowing());
		return dialog;
	}

	private static Dialog latest(Class<? extends Dialog> type) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walking from the end returns the most recently shown dialog of the given type.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Lets the clock run while the screen is drawn, as a phone does for view animations. */
	private static void animate(String what, View screen, BooleanSupplier done) {
		// The bitmap takes the screen's current size, so the decor view must already be laid out:
		// Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		waitFor(what, () -> {
			// Drawing on each poll is what moves running view animations along before done is
			// checked.
			screen.draw(new Canvas(bitmap));
			return done.getAsBoolean();
		});
	}
}
