/*
 * Base for screen sections hosted by a BaseTabActivity. The constructor keeps the activity, its
 * inflater and its resources, then calls init, where subclasses call setContentLayout. That
 * inflates the root view and runs bindViews, and findView works only after that. The lifecycle
 * hooks are empty defaults for the host to forward to.
 */
package com.pridaria.appshare.widget;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.pridaria.appshare.ui.BaseTabActivity;

public abstract class BaseWidget {

    BaseTabActivity activity;
    View rootView;
    public LayoutInflater inflater;
    public Resources resources;

    public BaseWidget(final BaseTabActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.resources = activity.getResources();
        // init runs inside this constructor, so it executes before any subclass field initializers
        // and constructor body.
        this.init();
    }

    public abstract void init();

    public void onDestroy() {

    }

    protected abstract void bindViews();

    public final void setContentLayout(final int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        this.bindViews();
    }

    public void onSizeChanged(final int w, final int h) {

    }

    protected final View findView(final int viewId) {
        return rootView != null ? rootView.findViewById(viewId) : null;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode) {

    }

    protected void onReload() {

    }

    public final View getRootView() {
        return rootView;
    }
}
