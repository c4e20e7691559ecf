/*
 * Panel that lets the user pick a smiley from paged grids and reports its code to an
 * OnEmotionSelectedListener. onFinishInflate loads the emoticon manager and smiley table, inflates
 * the pager with its circle indicator, and adds it as this layout's content. The page and grid
 * adapters read the inflater, emoManager and emoSet fields from here, so these must be set before
 * the pager adapter is attached. Visibility changes can slide in or out once animation is enabled.
 */
package com.pridaria.appshare.emo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.EmoticonManager;
import com.pridaria.appshare.helper.SmileyTable;
import com.pridaria.appshare.view.CircleFlowIndicator;
import com.pridaria.appshare.view.ViewFlow;

public class EmotionWindow extends LinearLayout implements AdapterView.OnItemClickListener {

	ViewFlow viewFlow;
	CircleFlowIndicator indicators;
	LayoutInflater inflater;
	EmoticonManager emoManager;
	/**
	 * EmotionPagerAdapter reports zero pages while this is null.
	 */
	SmileyTable emoSet;

	Animation inAnimation;
	Animation outAnimation;
	View lineView;
	OnEmotionSelectedListener listener;
	/**
	 * Off by default, so setVisibility changes appear without animation until enableAnimation is
	 * called.
	 */
	boolean animate = false;

	// required constructor
	public EmotionWindow(Context context) {
		super(context);
	}

	public EmotionWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void enableAnimation() {
		animate = true;
	}

	public final void setListener(OnEmotionSelectedListener listener) {
		this.listener = listener;
	}

	public final void showLine() {
		if (lineView != null) {
			lineView.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		emoManager = EmoticonManager.getInstance(getContext());
		emoSet = emoManager.getSmileyTable();
		inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.emo_flow, null);
		lineView = contentView.findViewById(R.id.line);
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow);
		indicators = (CircleFlowIndicator) contentView.findViewById(R.id.indicators);
		// The adapter is attached only after emoManager, emoSet and inflater are set, since the
		// pages it builds read all three.
		viewFlow.setAdapter(new EmotionPagerAdapter(this));
		viewFlow.setFlowIndicator(indicators);
		addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.emo_in);
		outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.emo_out);
		super.onFinishInflate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// Position is within the page; the page's grid adapter holds that page's codes.
			listener.onEmotionSelected(((EmotionGridAdapter) parent.getAdapter()).tags[position]);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			// Redraws the emoticons after focus returns, since invalidations that came in while
			// unfocused did not repaint.
			postInvalidate();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/* (non-Javadoc)
	 * @see android.view.View#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		// Plays an animation only when the visibility actually changes; VISIBLE slides in, GONE
		// slides out, and INVISIBLE switches without animation.
		if (animate && (getVisibility() != visibility)) {
			if (visibility == View.VISIBLE) {
				startAnimation(inAnimation);
			} else if (visibility == View.GONE) {
				startAnimation(outAnimation);
			}
		}
		super.setVisibility(visibility);
	}
}
