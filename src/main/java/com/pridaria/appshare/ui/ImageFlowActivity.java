package com.pridaria.appshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pridaria.appshare.R;
import com.pridaria.appshare.view.CircleFlowIndicator;
import com.pridaria.appshare.view.ViewFlow;

import java.util.ArrayList;

/**
 * 全屏查看截图: swipes through the images of the "url" extra (type 1, app screenshots) or of
 * resIds (type 2), opened at the "position" extra.
 */
public class ImageFlowActivity extends BaseActivity {

	/** 1: screenshots from urls, shown framed; 2: local images from resIds. */
	int type = 1;
	ArrayList<String> urls;
	int[] resIds;

	ViewFlow viewFlow;
	CircleFlowIndicator indicator;
	ImageFlowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws instead of
		// hiding the title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_flow);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		urls = intent.getStringArrayListExtra("url");
		int position = intent.getIntExtra("position", 0);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indicator = (CircleFlowIndicator) findViewById(R.id.indicators);
		adapter = new ImageFlowAdapter(this);
		// An out-of-range position is clamped by setSelection, so 9 with 5 images opens the last
		// one.
		viewFlow.setAdapter(adapter, position);
		viewFlow.setFlowIndicator(indicator);
	}
}
