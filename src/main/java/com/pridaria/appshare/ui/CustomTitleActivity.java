/*
 * Base activity that wraps a content layout in a shared title bar with a center title, two left
 * controls and three right controls. With a title, initTitleLayout inflates the title frame, binds
 * its controls to one shared click listener and calls onTitleBarReady. It then inflates the
 * content into the frame and calls onContentReady. Without a title, it sets the content layout
 * directly and calls onContentReady. The show and hide methods switch which controls are visible,
 * and setTitle writes only to the bar's text.
 */
package com.pridaria.appshare.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

public abstract class CustomTitleActivity extends BaseActivity {

    /**
     * All title-bar fields stay null when initTitleLayout runs with withTitle false.
     */
    protected View titleBar;
    protected FrameLayout contentContainer;
    protected TextView titleText;

    protected Button leftButton;
    protected View illustrateView;
    protected ImageView rightImage;
    protected Button rightButton;
    protected ImageButton searchButton;

    private void showLeftControl(int controlId) {
        // Hides both left controls before showing at most one. A value of 1 shows leftButton, 2
        // shows the illustrate view, and any other value leaves both hidden.
        leftButton.setVisibility(View.GONE);
        illustrateView.setVisibility(View.GONE);
        switch (controlId) {

            case 1:
                leftButton.setVisibility(View.VISIBLE);
                break;
            case 2:

                illustrateView.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }

    }

    private void showRightControl(int controlId) {
        // Same pattern on the right: 1 shows the image, 2 the button and 3 the search button.
        // Other values leave all three hidden.
        hideRightControls();
        switch (controlId) {

            case 1:
                rightImage.setVisibility(View.VISIBLE);
                break;
            case 2:

                rightButton.setVisibility(View.VISIBLE);
                break;
            case 3:

                searchButton.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }

    /**
     * 初始化界面的标题栏按钮部分并加载内容部分的布局;
     * withTitle为false时不加载标题栏，直接以内容布局作为界面。
     *
     * @param layoutResId 内容部分的布局ID
     * @param withTitle  true-显示标题栏，false-不显示标题栏
     */
    public final void initTitleLayout(int layoutResId, boolean withTitle) {
        if (withTitle) {
            super.setContentView(R.layout.custom_title_activity);
            titleBar = findViewById(R.id.title_bar);
            contentContainer = (FrameLayout) findViewById(R.id.custom_content);
            titleText = (TextView) findViewById(R.id.title_text);
            leftButton = (Button) findViewById(R.id.title_left_btn);
            illustrateView = findViewById(R.id.title_illustrate);
            rightImage = (ImageView) findViewById(R.id.title_right_image);
            rightButton = (Button) findViewById(R.id.title_right_btn);
            searchButton = (ImageButton) findViewById(R.id.title_search);
            //所有按钮仅设置监听
            leftButton.setOnClickListener(titleClickListener);
            illustrateView.setOnClickListener(titleClickListener);
            rightImage.setOnClickListener(titleClickListener);
            rightButton.setOnClickListener(titleClickListener);
            searchButton.setOnClickListener(titleClickListener);
            // Runs before the content is inflated, so it can use only the title controls.
            onTitleBarReady();
            // If the frame has no custom_content view, the content layout is never inflated and
            // onContentReady is not called.
            if (contentContainer != null) {
                getLayoutInflater().inflate(layoutResId, contentContainer);
                onContentReady();
            }
        } else {
            // Title controls stay null on this path. setTitle, setTitleClickListener and
            // setTitleBackground check for null, but the show, hide and set-text methods do not,
            // so those need withTitle true.
            super.setContentView(layoutResId);
            onContentReady();
        }
    }

    public final void setTitleClickListener(View.OnClickListener l) {
        if (titleText != null) {
            titleText.setOnClickListener(l);
        }
    }

    /**
     * Set by a field initializer, so it exists before initTitleLayout wires the controls. This one
     * instance serves all five controls.
     */
    View.OnClickListener titleClickListener = new CustomTitleClickListener(this);

    /**
     * 设置标题文字项的背景(需要在 initTitleLayout 之后调用此方法)
     */
    public final void setTitleBackground(int resId) {
        if (titleText != null) {
            titleText.setBackgroundResource(resId);
        }
    }

    /**
     * 设置左侧按钮文字
     */
    public final void setLeftText(int resId) {
        // Needs initTitleLayout with a title bar first, because leftButton is null otherwise.
        leftButton.setText(resId);
    }

    public final void setRightText(int resId) {
        rightButton.setText(resId);
    }

    public final FrameLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * 获得标题栏的中间文字项
     */
    public final TextView getTitleView() {
        return titleText;
    }

    public final View getTitleBar() {
        return titleBar;
    }

    /**
     * Empty by default. Subclasses override it to adjust the title controls.
     */
    protected void onTitleBarReady() {
    }

    /**
     * Every subclass must implement it. It is called once the content layout is in place.
     */
    protected abstract void onContentReady();

    /**
     * These title-control hooks are empty by default. Subclasses override the ones for the
     * controls they use.
     */
    protected void onRightImageClick() {
    }

    protected void onRightClick() {
    }

    protected void onSearchClick() {
    }

    protected void onIllustrateClick() {
    }

    protected void onLeftClick() {
    }

    public final void showLeftButton() {
        showLeftControl(1);
    }

    public final void showIllustrate() {
        showLeftControl(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void showRightImage() {
        showRightControl(1);
    }

    public final void showRightButton() {
        showRightControl(2);
    }

    public final void showSearchButton() {
        showRightControl(3);
    }

    public final void hideRightControls() {
        rightButton.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        // Does not call super.setTitle, so the window title is left untouched. Without a title
        // bar, the call has no effect.
        if (titleText != null)
            titleText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null)
            titleText.setText(title);
    }
}
