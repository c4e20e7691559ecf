/*
 * Opens the market dialog for the AppDetail that AppListAdapter tags on a row's install button;
 * the adapter holds one instance for all its rows.
 */
package com.pridaria.appshare.adapter;

import android.view.View;

import com.app.model2.AppDetail;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.AppInteractions;

final class AppButtonListener implements View.OnClickListener{
	
	final AppListAdapter adapter;
	AppButtonListener(AppListAdapter adapter){
		
		this.adapter = adapter;
	}
	
	public void onClick(View view) {
		
		switch(view.getId()){
		case R.id.btn:
			AppInteractions.showMarketDialog(adapter.activity, (AppDetail) view.getTag());
			break;
		}
		
	}

}
