/*
 * Hosts the app's bottom tab bar with five tabs and owns the app-wide background pieces. On
 * creation it registers AppTaoRefreshReceiver for message and profile broadcasts and starts
 * BackService with a package-check action. On destruction it stops the service, releases the
 * AppContext and clears ImageLoader. Tabs are built by initTabs, which
 * BaseTabActivity.setContentView calls, so onCreate must set the layout before onNewIntent can
 * switch tabs. An intent carrying the new-message action, at launch or later, selects the "home"
 * tab, and leaving from tab 0 takes two back presses.
 */
package com.pridaria.appshare.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.image.ImageLoader;
import com.pridaria.appshare.service.BackService;

public class AppTaoActivity extends BaseTabActivity {
    /**
     * Counts back presses seen on tab 0. Only the value 0 is tested, and any other value lets the
     * next press through to the default handling.
     */
    int backPressCount = 0;

    /**
     * Receives message 1 two seconds after the first back press on tab 0.
     */
    Handler exitHandler = new AppTaoHandler(this);

    AppTaoRefreshReceiver refreshReceiver;

    private View createTabIndicator(int labelId, int iconId) {

        // Inflates bottom_tab_indicator with no parent, then fills its icon and title. If
        // inflation returns null, that null is passed on as the indicator.
        View v = getLayoutInflater().inflate(R.layout.bottom_tab_indicator, null);
        if (v != null) {
            ImageView image = (ImageView) v.findViewById(R.id.tab_icon);
            TextView text = (TextView) v.findViewById(R.id.tab_title);
            image.setImageResource(iconId);
            text.setText(labelId);
        }
        return v;
    }

    @Override
    protected final void initTabs() {
        Intent intent = new Intent();
        intent.setClass(this, HallActivity.class);
        // The tab tags matter: "home" is looked up by onNewIntent and by AppTaoRefreshReceiver.
        // The order of the addTab calls makes "hall" index 0, the tab the back key returns to.
        tabHost.addTab(tabHost.newTabSpec("hall")
                .setContent(intent)
                .setIndicator(createTabIndicator(R.string.tab_hall, R.drawable.tab_hall)));
        intent = new Intent();
        intent.setClass(this, NewRecommendActivity.class);

        tabHost.addTab(tabHost.newTabSpec("recomment")
                .setContent(intent)
                .setIndicator(createTabIndicator(R.string.tab_recommend, R.drawable.tab_recommend)));
        Intent tao = new Intent();
        tao.setClass(this, TaoActivity.class);
        tabHost.addTab(tabHost.newTabSpec("tao")
                .setContent(tao)
                .setIndicator(createTabIndicator(R.string.tab_tao, R.drawable.tab_tao)));
        intent = new Intent();
        intent.setClass(this, HomeTabActivity.class);
        tabHost.addTab(tabHost.newTabSpec("home")
                .setContent(intent)
                .setIndicator(createTabIndicator(R.string.tab_home, R.drawable.tab_home)));
        intent = new Intent();
        intent.setClass(this, MoreActivity.class);

        tabHost.addTab(tabHost.newTabSpec("more")
                .setContent(intent)
                .setIndicator(createTabIndicator(R.string.tab_more, R.drawable.tab_more)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseTabActivity.setContentView, which sets tabHost and app and runs
        // initTabs, so the tabs exist before onNewIntent below selects one.
        setContentView(R.layout.bottom_tab_activity);

        // The receiver is created once and reused. It is registered here and unregistered in
        // onDestroy.
        if (refreshReceiver == null) {
            refreshReceiver = new AppTaoRefreshReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE");
        filter.addAction("com.pridaria.appshare.service.ACTION_NOT_NEW_MESSAGE");
        filter.addAction("com.pridaria.appshare.ACTION_UPDATE_PROFIEL");
        registerReceiver(refreshReceiver, filter);
        startService(new Intent(this, BackService.class).setAction("com.pridaria.appshare.service.ACTION_REQUEST_CHECK_PACKAGES"));
        // Treats the launch intent like a later one, so a launch with the new-message action opens
        // the home tab.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Stops the background service and frees shared state before super.onDestroy. The receiver
        // field is nulled so that onCreate would build a new one.
        stopService(new Intent(this, BackService.class));
        app.release();
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
        ImageLoader.clearAll();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                // On any tab other than index 0, the key only switches to tab 0 and is consumed.
                if (tabHost.getCurrentTab() != 0) {
                    tabHost.setCurrentTab(0);
                } else {
                    // The first press on tab 0 only warns. For example, count 0 becomes 1, the
                    // toast shows and message 1 is queued for 2000 ms later. A press that then
                    // finds a count other than 0 goes to super.onKeyDown.
                    if (backPressCount == 0) {
                        backPressCount++;
                        exitHandler.sendEmptyMessageDelayed(1, 2000);
                        ToastUtils.showShortToast(this, R.string.back_exit);
                    } else {
                        // 提示后再次按返回键，交由默认处理
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            // Directional and center keys are consumed here, so they never reach super.onKeyDown.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.pridaria.appshare.service.ACTION_HAS_NEW_MESSAGE".equals(action)) {
            // Flags BaseTabActivity's background, so its next onResume reapplies the window
            // background.
            BaseTabActivity.markBackgroundChanged();
            tabHost.setCurrentTabByTag("home");
        }
        super.onNewIntent(intent);
    }
}
