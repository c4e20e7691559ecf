/*
 * Serves as the root view of a BottomDialog and dismisses it on a completed back-key press or on a
 * touch outside its bounds. Dismissing here calls dismiss, not cancel, so a cancel listener on the
 * dialog is not run.
 */
package com.pridaria.appshare.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class DialogContainer extends FrameLayout {
    final BottomDialog dialog; // 所属对话框

    public DialogContainer(BottomDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // 监听手机返回键事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Tracking starts only on the first DOWN; repeats fall through to super, so holding
            // the key does not close the dialog.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);
            }
            else if (event.getAction() == KeyEvent.ACTION_UP
                    && getKeyDispatcherState().isTracking(event) && !event.isCanceled()) {
                // Dismisses only when an UP matches a tracked DOWN and was not cancelled, so one
                // full press closes the dialog once; the event is consumed.
                dialog.dismiss();
            }
            else {
                result = super.dispatchKeyEvent(event);
            }
        }
        else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates are relative to this view, so a value below 0 or at or past the width
        // or height means the press landed outside the content.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
            // 点击其他区域，退出
            dialog.dismiss();
        }
        else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dialog.dismiss();
        }
        else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

}
