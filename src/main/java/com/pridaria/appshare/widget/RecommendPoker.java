/*
 * Fills the flipping card from RotatePoker with two copies of one layout: the first becomes the
 * front and the second the back, hidden at start. Setters reach the icon, name and tag of each
 * face. getTag returns the tag of whichever face is visible, and setOnClickListener passes the
 * listener to both faces instead of the card.
 */
package com.pridaria.appshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

/**
 * Poker card with two inflated app faces, of which only one is visible at a time.
 */
public class RecommendPoker extends RotatePoker {
	
	View firstView;
	
	View secondView;
	
	ImageView firstIcon;
	
	TextView firstName;
	
	ImageView secondIcon;
	
	TextView secondName;
	
	public RecommendPoker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendPoker(Context context) {
		super(context);
	}

	public final ImageView getFirstIcon() {
		return this.firstIcon;
	}

	public final void setFirstName(CharSequence name) {
		this.firstName.setText(name);
	}

	public final void setFirstTag(Object tag) {
		this.firstView.setTag(tag);
	}

	public final ImageView getSecondIcon() {
		return this.secondIcon;
	}

	public final void setSecondName(CharSequence name) {
		this.secondName.setText(name);
	}

	public final void setSecondTag(Object tag) {
		this.secondView.setTag(tag);
	}

	@Override
	public Object getTag() {
		// The first face wins if both are visible; the result is null when neither is VISIBLE.
		if (firstView.getVisibility() == View.VISIBLE) {
			return firstView.getTag();
		} else if (secondView.getVisibility() == View.VISIBLE){
			return secondView.getTag();
		}
		return null;
	}
	
	@Override
	protected void onFinishInflate() {
		View firstFrameView = inflate(this.getContext(), R.layout.recommend_poker, null);
		View secondFrameView = inflate(this.getContext(), R.layout.recommend_poker, null);
		firstView = firstFrameView;
		secondView = secondFrameView;
		
		firstIcon = (ImageView) firstFrameView.findViewById(R.id.app_icon);
		firstName = (TextView) firstFrameView.findViewById(R.id.app_name);
		secondIcon = (ImageView) secondFrameView.findViewById(R.id.app_icon);
		secondName = (TextView) secondFrameView.findViewById(R.id.app_name);
		// Children declared in XML are dropped, so the card holds only the two faces.
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}
		if (firstFrameView != null) {
			addView(firstFrameView);
			// frontView and backView are the RotatePoker fields its flip animations act on.
			frontView = firstFrameView;
		}
		if (secondFrameView != null) {
			addView(secondFrameView);
			backView = secondFrameView;
			if (frontView != null) {
				// Hiding the back shows only the front at start, which matches frontShown starting
				// true.
				backView.setVisibility(View.GONE);
			}
		}
		super.onFinishInflate();
	}
	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		// Before onFinishInflate both faces are null, so a listener passed then is not kept
		// anywhere.
		if (firstView != null) {
			firstView.setOnClickListener(listener);
		}
		if (secondView != null) {
			secondView.setOnClickListener(listener);
		}
	}
	
}
