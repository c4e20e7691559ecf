/*
 * Caches the subviews of one message row so MessageListAdapter can refill a recycled row without
 * repeating its findViewById lookups.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UserMessageHolder {
    final MessageListAdapter adapter;
    View rootView;
    ImageView avatarView;
    ImageView newCountView;
    TextView nicknameView;
    TextView contentView;
    TextView timeView;

    UserMessageHolder(final MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
