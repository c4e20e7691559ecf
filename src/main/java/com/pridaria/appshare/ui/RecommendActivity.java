/*
 * Runs the recommendation screen: requestRecommend sends a RecommendAppRequest, and onProgress
 * spreads the returned apps over nine RecommendPoker cards, each holding two apps, and shows
 * either the source app with its reason or a plain reason. After the first filled response a
 * delayed message to RecommendHandler is scheduled, and onPause and onResume stop and restart that
 * cycle through the rotating and pendingStart flags. Tapping a card opens the app stored in its
 * tag, the right title image reloads, and an illustration dialog is offered once per install
 * through a preference flag.
 */
package com.pridaria.appshare.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.ApiResult;
import com.app.model2.AppDetail;
import com.app.model.DataRequest;
import com.app.model.ResponseEnvelope;
import com.a.a.a.a.recommend.RecommendAppRequest;
import com.a.a.a.a.recommend.RecommendReasonResponse;
import com.pridaria.appshare.R;
import com.pridaria.appshare.dialog.IllustrateDialog;
import com.pridaria.appshare.helper.ApiErrorHandler;
import com.pridaria.appshare.helper.AppInteractions;
import com.pridaria.appshare.helper.Navigator;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.task.RequestTask;
import com.pridaria.appshare.task.TaskProgressListener;
import com.pridaria.appshare.widget.RecommendPoker;

import java.util.ArrayList;

public class RecommendActivity extends CustomTitleActivity implements View.OnClickListener,
        TaskProgressListener {

    /**
     * Filled in onContentReady in layout order poker00 to poker08; index i decides which apps a
     * card shows.
     */
    ArrayList<RecommendPoker> pokers = new ArrayList<RecommendPoker>();
    /**
     * Holds the latest non-empty app list; an empty response leaves it unchanged.
     */
    ArrayList<AppDetail> recommends = new ArrayList<AppDetail>();
    /**
     * Source app of the previous response, kept only to detect when the server returns the same
     * source twice.
     */
    AppDetail currentSource;
    /**
     * Equal to pokers.size() after onContentReady; before that it is 0 and onProgress would fill
     * no card.
     */
    int pokerCount = 0;

    /**
     * True while the delayed page cycle is active; onPause clears it and onResume sets it again.
     */
    boolean rotating = false;
    /**
     * Records that a filled response has arrived, so onResume restarts the cycle only when there
     * is something to show; onPause never clears it.
     */
    boolean pendingStart = false;
    Handler handler = new RecommendHandler(this);
    private boolean loading = false;

    /**
     * Posts message 1 to the handler after 3000 ms.
     */
    private void scheduleNextPage() {
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Does nothing while a request is running; the flag is released in onProgress or
     * onTaskCancelled.
     */
    private void requestRecommend() {
        if (!loading) {
            loading = true;
            RecommendAppRequest req = new RecommendAppRequest();
            DataRequest drq = app.createRequestParams();
            drq.copyFrom(req);
            RequestTask task = new RequestTask();
            task.addListener(this);
            task.showProgress(this);
            task.execute(drq);
        }
    }

    /**
     * A null result shows a network toast and a failed head goes to ApiErrorHandler; a successful
     * head fills the cards first and then the source panel.
     */
    @Override
    public final void onProgress(final ResponseEnvelope result, int type,
            int progress) {
        if (result != null) {
            ApiResult head = result.getHead();
            if (head != null) {
                if (head.isResult()) {
                    RecommendReasonResponse rsp = RecommendReasonResponse
                            .parse(result.getData());
                    if (rsp != null) {
                        // 解析推荐内容
                        ArrayList<AppDetail> apps = rsp.getApps();
                        // An empty or missing app list leaves every card and the cycle as they
                        // were.
                        if (apps != null && apps.size() > 0) {
                            recommends.clear();
                            recommends.addAll(apps);
                            int count = recommends.size();
                            // Cards with index at or beyond the app count are skipped and keep
                            // their previous content.
                            for (int i = 0; i < pokerCount; i++) {
                                RecommendPoker poker = pokers.get(i);
                                // Poker i shows app i on its first face and app i+pokerCount on
                                // its second. With 9 pokers and 12 apps, pokers 0–2 get a second
                                // app (9–11) and the rest get an empty second face.
                                if (count > i) {
                                    AppDetail app0 = recommends.get(i);
                                    poker.setFirstName(app0.getName());
                                    poker.setFirstTag(app0);
                                    ImageLoader.loadIcon(app0.getIconUrl(), poker
                                            .getFirstIcon());
                                    if (count > pokerCount + i) {
                                        AppDetail app1 = recommends.get(pokerCount
                                                + i);
                                        poker.setSecondName(app1.getName());
                                        poker.setSecondTag(app1);
                                        ImageLoader.loadIcon(app1.getIconUrl(), poker
                                                .getSecondIcon());
                                    } else {
                                        poker.setSecondName(null);
                                        poker.setSecondTag(null);
                                        poker.getSecondIcon().setImageDrawable(null);
                                    }
                                }
                            }
                            // The cycle starts only once; later reloads refresh the cards without
                            // scheduling another message.
                            if (!rotating) {
                                rotating = true;
                                pendingStart = true;
                                scheduleNextPage();
                            }
                        }
                        // 解析来源和原因
                        AppDetail src = rsp.getSrcApp();
                        String reason = rsp.getReason();
                        // With a source app, its icon, name and reason go in the source panel and
                        // the plain reason view is hidden; without one, the reason is shown alone
                        // with a short prompt toast.
                        if (src != null) {
                            ImageLoader.loadIcon(src.getIconUrl(), sourceIcon);
                            sourceName.setText(src.getName());
                            sourceReason.setText(reason);
                            recommendReason.setVisibility(View.GONE);
                            sourcePanel.setVisibility(View.VISIBLE);
                            // Compares by app id, so an equal source from a new response object
                            // still counts as a repeat and shows the long prompt.
                            if (currentSource != null
                                    && currentSource.getAppId() == src.getAppId()) {
                                // 重复应用
                                ToastUtils.showLongToast(this,
                                        R.string.recommend_prompt);
                            }
                            currentSource = src;
                        } else {
                            recommendReason.setVisibility(View.VISIBLE);
                            sourcePanel.setVisibility(View.GONE);
                            recommendReason.setText(reason);
                            ToastUtils.showShortToast(this,
                                    R.string.recommend_prompt);
                        }
                    }
                } else {
                    ApiErrorHandler.handleApiError(this, head);
                }
            }
        } else {
            ToastUtils.showShortToast(this, "网络异常");
        }
        // Released on every outcome so the reload button can request again.
        loading = false;
    }

    @Override
    public final void onTaskCancelled() {
        loading = false;
    }

    // --------------------------------------------------
    // ui
    View sourcePanel;
    ImageView sourceIcon;
    TextView sourceName;
    TextView sourceReason;
    TextView recommendReason;

    @Override
    protected final void onTitleBarReady() {
        setTitle(R.string.recommend);
        showLeftButton();
        showIllustrate();
    }

    /**
     * Collects the nine cards, gives each a start delay from its grid position, and binds the
     * source views.
     */
    @Override
    protected final void onContentReady() {
        RecommendPoker poker = null;
        poker = (RecommendPoker) findViewById(R.id.poker00);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker01);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker02);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker03);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker04);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker05);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker06);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker07);
        pokers.add(poker);
        poker = (RecommendPoker) findViewById(R.id.poker08);
        pokers.add(poker);

        // The cards form a 3-column grid: row is i / 3 and column i % 3, so the delay is row *
        // 2500 + column * 350 ms; for example card 5 is row 1, column 2, giving 2500 + 700 = 3200
        // ms, and card 8 gets 5700 ms.
        int count = pokers.size();
        for (int i = 0; i < count; i++) {
            poker = pokers.get(i);
            int row = i / 3;
            int column = i % 3;
            poker.setDelay(row * 2500 + column * 350);
            poker.setOnClickListener(this);
        }

        sourcePanel = findViewById(R.id.recommend_src);
        sourceIcon = (ImageView) findViewById(R.id.src_icon);
        sourceName = (TextView) findViewById(R.id.src_name);
        sourceReason = (TextView) findViewById(R.id.src_reason);
        recommendReason = (TextView) findViewById(R.id.recommend_reason);

        // Set last, after every card is in the list.
        pokerCount = pokers.size();
    }

    /**
     * Reload through the title bar's right image, only with a network; requestRecommend adds its
     * own guard against overlap.
     */
    @Override
    protected final void onRightImageClick() {
        if (app.isNetworkAvailable()) {
            requestRecommend();
        }
    }

    @Override
    protected final void onIllustrateClick() {
        showDialog(1);
    }

    /**
     * All nine card ids share one branch; a card whose tag is null does nothing.
     */
    @Override
    public void onClick(View v) {
        if (app.isNetworkAvailable()) {
            switch (v.getId()) {
                case R.id.poker00:
                case R.id.poker01:
                case R.id.poker02:
                case R.id.poker03:
                case R.id.poker04:
                case R.id.poker05:
                case R.id.poker06:
                case R.id.poker07:
                case R.id.poker08: {
                    AppDetail app = (AppDetail) v.getTag();
                    if (app != null) {
                        // Marks the app with source 2 before opening its detail screen.
                        app.setSource(2);
                        AppInteractions.openAppDetail(this, app);
                    }
                }
                    break;
            }
        }
    }

    // --------------------------------------------------
    // system callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleLayout(R.layout.recommend, true);
        // The first request starts immediately; the views it fills must already be bound by the
        // layout setup above.
        requestRecommend();
        // The preference flag is written as soon as message 3 is posted, so this delayed message
        // is sent only on the first visit.
        if (!app.getPrefs().getBoolean("shown_il_recommend", false)) {
            handler.sendEmptyMessageDelayed(3, 300);
            app.getPrefs().putBoolean("shown_il_recommend", true);
        }
    }

    /**
     * Only id 1 builds a dialog, the illustration with its recommendation image; any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new IllustrateDialog(this);
                ((IllustrateDialog) dialog)
                        .setImageBackground(R.drawable.illustrate_recommend);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is reported as not handled and super.onKeyDown is skipped, so this activity's own back
     * handling never runs; every other key takes the normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stops the cycle by sending message 2 and clearing each card's animation; pendingStart is
     * kept so onResume can resume it.
     */
    @Override
    protected void onPause() {
        if (rotating) {
            rotating = false;
            handler.sendEmptyMessage(2);
            int count = pokers.size();
            for (int i = 0; i < count; i++) {
                pokers.get(i).clearAnimation();
            }
        }
        super.onPause();
    }

    /**
     * Resumes only when a filled response has been received and the cycle is not already running,
     * scheduling the next delayed message.
     */
    @Override
    protected void onResume() {
        if (!rotating && pendingStart) {
            rotating = true;
            scheduleNextPage();
        }
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        Navigator.openSearchTab(this);
        return false;
    }

    /**
     * Asks each of the cards to schedule its flip, in list order.
     */
    public final void refreshPokers() {
        int count = pokers.size();
        for (int i = 0; i < count; i++) {
            pokers.get(i).scheduleFlip();
        }
    }
}
