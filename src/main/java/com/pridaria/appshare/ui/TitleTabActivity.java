/*
 * Sets the title_tab_activity layout. Once the tabs are ready it finds the title bar views and
 * wires the back, illustrate and right-image views to one shared click listener.
 */
package com.pridaria.appshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridaria.appshare.R;

public class TitleTabActivity extends BaseTabActivity {

	protected View titleBar;
	protected TextView titleText;
	protected View backView;
	protected View illustrateView;
	protected ImageView rightImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onTabsReady looks up its title views in this layout.
		setContentView(R.layout.title_tab_activity);
	}
	
	/**
	 * These hooks do nothing here; subclasses override the ones whose title button they use.
	 */
	protected void onRightClick() {}
	protected void onIllustrateClick() {}
	protected void onSearchClick() {}
	
	@Override
	protected void onTabsReady() {
		titleBar = findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.title_text);
		backView = findViewById(R.id.title_back);
		illustrateView = findViewById(R.id.title_illustrate);
		rightImage = (ImageView) findViewById(R.id.title_right_image);
		
		// All three title views go to the same listener, which tells them apart by id.
		backView.setOnClickListener(clickListener);
		rightImage.setOnClickListener(clickListener);
		illustrateView.setOnClickListener(clickListener);
	}
	
	@Override
	protected void initTabs() {}
	
	protected void onRightImageClick() {}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back view has an effect here: it finishes the activity. The illustrate and
			// right-image ids reach cases with no action.
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_illustrate:
				
				break;
			case R.id.title_right_image:
				break;
			}
		}
	};
	
	public final void showRightImage() {
		hideRightImage();
		rightImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE also removes the image from the layout, rather than only hiding it.
	 */
	public final void hideRightImage() {
		rightImage.setVisibility(View.GONE);
	}
	
}
