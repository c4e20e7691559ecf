/*
 * A FrameLayout that, when its XML inflation finishes, inflates its own child layout and keeps its
 * icon and name views. Callers fill the icon through getAppIcon and set the name through
 * setAppName.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

public class NewRecommendPoker extends FrameLayout {
	
	ImageView appIcon;
	
	TextView appName;
	
	public NewRecommendPoker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewRecommendPoker(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		// The fields are set only here, and onFinishInflate runs after XML inflation, so a view
		// built from code keeps them null.
		View frameView = inflate(this.getContext(), R.layout.new_recommend_poker, null);
		appIcon = (ImageView) frameView.findViewById(R.id.app_icon);
		appName = (TextView) frameView.findViewById(R.id.app_name);
		this.addView(frameView);
		super.onFinishInflate();
	}
	
	public final ImageView getAppIcon() {
		return this.appIcon;
	}
	
	public final void setAppName(CharSequence name) {
		this.appName.setText(name);
		// Selecting the label lets it scroll as a marquee if its layout uses marquee ellipsizing.
		this.appName.setSelected(true);
	}

}
