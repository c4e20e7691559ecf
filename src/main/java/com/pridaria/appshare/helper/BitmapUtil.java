package com.pridaria.appshare.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 头像图片辅助类
 * 
 */
public final class BitmapUtil {

    /**
     * Returns a new rounded-corner copy of the same size, never src itself, so the caller may
     * recycle src. A null src gives back null.
     */
    public static Bitmap toAvatarBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        // Example: a 96x64 image gets a corner radius of 64 / 8 = 8 pixels.
        float radius = Math.min(width, height) / 8f; // 圆角半径
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded rect was drawn, so the rect must be
        // drawn first and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }
}
