/*
 * Builds a centred alert from the dialog_alert frame, which holds a title, an optional icon, a
 * content frame and an optional button row, and inflates the caller's layout into that content
 * frame. Subclasses call setContentView(int) once and then set the title, icon and buttons,
 * usually from onContentReady. Both buttons share one CommonDialogClickListener, which hands each
 * click to the listener stored by setPositiveButton or setNegativeButton.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

/**
 * 带标题、图标、内容区和按钮的通用对话框
 * 
 */
public class CommonDialog extends BaseDialog {

    // 主体内容区
    TextView titleView;

    ImageView iconView;

    FrameLayout contentFrame;

    // 按钮提示区
    View buttonFrame;

    Button positiveButton, negativeButton;

    View.OnClickListener positiveListener;

    View.OnClickListener negativeListener;

    boolean isShown = false;

    int bottomPadding = 0;

    // 按钮事件
    View.OnClickListener clickListener = new CommonDialogClickListener(this);

    public CommonDialog(Activity activity) {
        super(activity, R.style.AlertDialog, Gravity.CENTER); // 居中

    }

    /**
     * Only the bottom padding changes. With the dimen at, say, 16 px, a frame padded (8, 8, 8, 0)
     * becomes (8, 8, 8, 16).
     */
    private void applyBottomPadding() {
        int left = contentFrame.getPaddingLeft();
        int right = contentFrame.getPaddingRight();
        int top = contentFrame.getPaddingTop();
        contentFrame.setPadding(left, top, right, bottomPadding);
    }

    /**
     * The title, icon and button views are assigned only in setContentView(int), so these setters
     * need that call to have run first.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onContentReady() {
    }

    public final void setIconResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * If the listener is null, the button row and button are left as they were. The bottom padding
     * is still applied.
     */
    public final void setPositiveButton(int resId, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            buttonFrame.setVisibility(View.VISIBLE);
            positiveListener = onClickListener;

            positiveButton.setText(resId);
            positiveButton.setVisibility(View.VISIBLE);
        } // end if click

        applyBottomPadding();
    }

    public final void setNegativeButton(int resId, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            buttonFrame.setVisibility(View.VISIBLE);
            negativeListener = onClickListener;

            negativeButton.setText(resId);
            negativeButton.setVisibility(View.VISIBLE);
        } // end if click

        applyBottomPadding();
    }

    /**
     * Searches only the caller's content frame, not the title or buttons, and returns null before
     * setContentView(int) has run.
     */
    @Override
    public View findViewById(int id) {
        return contentFrame != null ? contentFrame.findViewById(id) : null;
    }

    /**
     * The bottom padding is read here, before any button setter can call applyBottomPadding.
     */
    @Override
    public void setContentView(int layoutResID) {
        bottomPadding = resources.getDimensionPixelSize(R.dimen.dialog_content_padding_bottom);
        View view = inflater.inflate(R.layout.dialog_alert, null);

        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentFrame = (FrameLayout) view.findViewById(R.id.content);
        buttonFrame = view.findViewById(R.id.btn_frame);

        positiveButton = (Button) buttonFrame.findViewById(R.id.positive);
        negativeButton = (Button) buttonFrame.findViewById(R.id.negative);

        View contentView = inflater.inflate(layoutResID, null);
        contentFrame.addView(contentView);
        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);

        // BaseDialog's setContentView(View) already calls onContentReady, so with the next line it
        // runs twice per layout, and overrides must tolerate that.
        super.setContentView(view);
        this.onContentReady();
    }
}
