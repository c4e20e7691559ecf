/*
 * Pops up a list of hall choices below an anchor view and reports the chosen one. Labels come from
 * a string array resource and SelectorAdapter displays them. A tap dismisses the popup, and an
 * allowed choice goes to the SelectListener with a code and its label. setAnchorView must be
 * called before showBelowAnchor, which reads the anchor's position and height.
 */
package com.pridaria.appshare.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pridaria.appshare.AppContext;
import com.pridaria.appshare.R;

/**
 * 大厅选择弹出窗口。
 * 
 */
public final class HallSelectorPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	Activity activity;
	AppContext app;
	
	int itemWidth;
	int itemHeight;
	String[] itemLabels;
	
	LayoutInflater inflater;
	View contentView;
	ListView listView;
	SelectorAdapter selectorAdapter;
	
	View anchorView;
	private int[] anchorLocation = new int[2];

	SelectListener selectListener;
	
	public HallSelectorPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		app = AppContext.getInstance(activity);
		
		Resources res = this.activity.getResources();
		// Width and height come from dimension resources and are applied to the popup below.
		itemWidth = res.getDimensionPixelSize(R.dimen.hall_selector_width);
		itemHeight = res.getDimensionPixelSize(R.dimen.hall_selector_height);
		itemLabels = res.getStringArray(R.array.hall_selector);
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		contentView = inflater.inflate(R.layout.hall_selector, null);
		
		listView = (ListView) contentView.findViewById(R.id.list);
		
		selectorAdapter = new SelectorAdapter(this);
		listView.setAdapter(selectorAdapter);
		listView.setOnItemClickListener(this);
		
		setContentView(contentView);
		
		setHeight(itemHeight);
		setWidth(itemWidth);
		setTouchable(true);
		setFocusable(true);
		// A background drawable is set so the focusable PopupWindow can handle outside touches and
		// the back key; being transparent, it shows nothing itself.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public final void showBelowAnchor() {
		anchorView.getLocationOnScreen(anchorLocation);
		
		int offsetX = 0;
		// The y offset is the anchor's bottom edge in screen coordinates, and an x of 0 leaves the
		// popup centred horizontally by the gravity.
		int offsetY = anchorLocation[1] + anchorView.getHeight();
		
		showAtLocation(anchorView, Gravity.TOP|Gravity.CENTER_HORIZONTAL, offsetX, offsetY);
	}
	
	public final void setAnchorView(View anchor) {
		anchorView = anchor;
	}
	
	public final void setSelectListener(SelectListener listener) {
		selectListener = listener;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The two handled rows give codes 1 and 2; any other row gives code 0 and is still
		// reported.
		int selected = 0;
		boolean select = true;
		
		switch (position) {
		case 0: {
			selected = 1;
			break;
		}
		
		case 1: {
			// 第二项需要已登录
			selected = 2;
			// The second row is reported only when logged in; otherwise the login check runs
			// instead.
			select = app.isLoggedIn();
			break;
		}
		}
		
		// Dismissed before the callback, so the listener runs after the popup has closed.
		dismiss();
		
		if (select) {
			if (selectListener != null) {
				selectListener.onSelected(selected, itemLabels[position]);
			}
		} else {
			app.checkLogin(activity);
		}
	}
}
