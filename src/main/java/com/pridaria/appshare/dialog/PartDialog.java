/*
 * Shows a single image as a floating window placed at a given view and closes it when the image is
 * tapped. The screen size is read once at construction, and showAt turns the anchor view's
 * position into window offsets measured from the screen centre.
 */
package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pridaria.appshare.R;

/**
 * 在指定组件附近显示一张图片，点击后关闭
 */
public final class PartDialog extends BaseDialog implements
        View.OnClickListener {

    private int[] location = new int[2];

    int screenWidth = 0;

    int screenHeight = 0;

    ImageView imageView;

    public PartDialog(Activity activity) {
        // NO_GRAVITY matters here because the offsets set in showAt are measured from the screen
        // centre.
        super(activity, R.style.PartDialog, Gravity.NO_GRAVITY);
        imageView = new ImageView(activity);
        setContentView(imageView);
        setCanceledOnTouchOutside(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public final void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public final void showAt(View parent, int deviationWidth, int deviationHeight) {
        WindowManager.LayoutParams window = getWindow()
                .getAttributes(); // 对话框窗口属性
        // 设置对话框在何处显示
        parent.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
        int width = parent.getWidth(); // 获取组件的宽高
        int height = parent.getHeight();
        Drawable drawable = imageView.getDrawable();
        int partWidth = drawable.getIntrinsicWidth();
        int partHeight = drawable.getIntrinsicHeight();
        // The image is centred horizontally on the anchor and its centre point is placed at the
        // anchor's vertical middle. With the anchor at (100, 500), size 200x100, and a 300x150
        // image: x = 100 - 50 = 50 and y = 500 + 50 = 550. An image must be set first, because the
        // drawable's size is read.
        int x = location[0] - (partWidth - width) / 2, y = location[1]
                + (height / 2);

        // 限制中心点在屏幕中
        int windowWidth = screenWidth, windowHeight = screenHeight;

        // Clamps the point to the range 0 to the screen width or height.
        x = x < 0 ? 0 : x;
        x = x > windowWidth ? windowWidth : x;
        y = y < 0 ? 0 : y;
        y = y > windowHeight ? windowHeight : y;

        // Continuing the example on a 1080x1920 screen with no deviation: x = 50 - 390 = -340 and
        // y = 550 - 885 = -335. This only moves the window; the caller still has to show it.
        x = x - (windowWidth - partWidth) / 2 + deviationWidth;
        y = y - (windowHeight - partHeight) / 2 + deviationHeight; // 坐标以屏幕中心为原点，所以屏幕尺寸得减半
        window.x = x; // 根据x，y坐标设置窗口需要显示的位置
        window.y = y;
        getWindow().setAttributes(window); // 设置生效
    }

    @Override
    public final void onContentReady() {
        imageView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

}
