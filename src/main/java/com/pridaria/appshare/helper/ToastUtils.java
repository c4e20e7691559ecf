/*
 * Shows short or long toasts that use the app's own layout instead of the platform default, with
 * the text taken from a string resource or passed in directly.
 */
package com.pridaria.appshare.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridaria.appshare.R;

/**
 * Toast辅助类
 * 
 * 
 */
public final class ToastUtils {

    private static Toast create(Context context, int messageId, int duration) {
        // Resolves the resource to text, keeping any styling, then builds the toast the same way
        // as for plain text.
        CharSequence text = context.getResources().getText(messageId);
        return create(context, text, duration);
    }

    private static Toast create(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        // The layout must contain a TextView with id message; this custom view replaces the
        // standard toast look.
        View view = View.inflate(context, R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    public static void showShortToast(Context context, int messageId) {
        create(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, CharSequence text) {

        // Null or empty text shows nothing; the resource-id versions have no such check.
        if (!StringUtils.isEmpty(text)) {
            create(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, int messageId) {
        create(context, messageId, Toast.LENGTH_LONG).show();
    }
}
