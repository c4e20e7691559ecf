/*
 * Holds the root view, the three NewRecommendPoker widgets and the title view of one
 * NewRecommendActivity row; it is built through the package constructor, whose byte argument is
 * ignored.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.widget.TextView;

import com.pridaria.appshare.widget.NewRecommendPoker;

final class NewRecommendHolder {

	final NewRecommendActivity activity;

	private NewRecommendHolder(NewRecommendActivity activity) {
		this.activity = activity;
	}

	NewRecommendHolder(NewRecommendActivity activity, byte unused) {
		this(activity);
	}

	View rootView;
	NewRecommendPoker firstPoker;
	NewRecommendPoker secondPoker;
	NewRecommendPoker thirdPoker;
	TextView titleView;

}
