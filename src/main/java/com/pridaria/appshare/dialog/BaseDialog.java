package com.pridaria.appshare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.app.model.DataRequest;
import com.pridaria.appshare.AppContext;

public abstract class BaseDialog extends Dialog {

    protected LayoutInflater inflater;

    protected Resources resources;

    protected AppContext appConfig;
    
    protected Activity activity;

    public BaseDialog(Activity activity, int style, int gravity) { 
        super(activity, style);
        
        // Gravity 0 leaves the window's default placement.
        getWindow().setGravity(gravity);
        this.activity = activity; 
        
        resources = activity.getResources();
        inflater = activity.getLayoutInflater();
        // Holds the application context, not the activity.
        appConfig = AppContext.getInstance(activity.getApplicationContext());
    }

    public abstract void onContentReady();

    public final DataRequest createRequest() {
        DataRequest request = new DataRequest();
        request.setValue(appConfig.getSsid());
        return request;
    }

    public final Activity getActivity() {
        return activity;
    }

    @Override
    public void dismiss() {
        // Dismisses while the dialog's window is added, also while the activity is finishing (its
        // destroy callback included); once the activity is gone its windows are removed, and the
        // window is not touched.
        if (activity != null) {
            if (getWindow().getDecorView().getParent() != null) {
                super.dismiss();
            }
        } // end if
    }

    @Override
    public void setContentView(int layoutResID) {
        // onContentReady runs after every setContentView, so subclasses can look up their views
        // there.
        super.setContentView(layoutResID);
        onContentReady();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentReady();
    }

    @Override
    public void show() {
        // Skips show while the activity is finishing, so no window is added for an activity that
        // is going away.
        if (activity != null) {
            if (activity.isFinishing() == false) {
                super.show();
            }
        } // end if
    }
}
