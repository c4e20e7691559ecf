/*
 * Shows a dialog pinned to the bottom of the window. Its content sits inside a DialogContainer,
 * which closes the dialog on the back key or a touch outside it, and layouts given to
 * setContentView(int) are inflated into that container instead of replacing it.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.pridaria.appshare.R;

/**
 * 从底部弹出的对话框，点击外部区域或返回键关闭
 * 
 */
public abstract class BottomDialog extends BaseDialog {

    View contentView;

    DialogContainer container;

    public BottomDialog(Activity activity) {
        super(activity, R.style.BottomDialog, Gravity.BOTTOM); // 居下
        
        setCanceledOnTouchOutside(true);
        container = new DialogContainer(this, activity);
        // BaseDialog's setContentView(View) calls onContentReady here while the container is still
        // empty, and setContentView(int) calls it again after inflating, so overrides must cope
        // with finding no views.
        setContentView(container);
    }

    @Override
    public View findViewById(int id) {
        return container != null ? container.findViewById(id) : super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = getActivity().getLayoutInflater().inflate(layoutResID, null);
        container.addView(contentView);
        onContentReady();
    }

}
