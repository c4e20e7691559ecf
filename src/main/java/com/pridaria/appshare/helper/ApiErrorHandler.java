/*
 * Reacts to a failed API result. Error code 103 makes ShareManager log in again automatically, and
 * any non-empty server message is shown as a short toast. A null result is ignored.
 */
package com.pridaria.appshare.helper;

import android.content.Context;

import com.app.model2.ApiResult;
import com.pridaria.appshare.share.ShareManager;

public final class ApiErrorHandler {
    
    
	public  static void handleApiError(Context context, ApiResult   status){
		if( status != null  ){
			 switch ( status.getErrorCode() ) {
			
			// error 103 makes the share manager log in again
			case 103 :
			{
				ShareManager manager = ShareManager.getInstance(context.getApplicationContext());
				if( manager != null ){
					manager.autoLogin();
				}
			}
				break;
			
		   default:
			break;
		 }
		
		 
			 // The message toast runs after the switch for every code, 103 included.
			 if( !StringUtils.isEmpty(status.getMessage())){
				final String msg = status.getMessage();
				
				if( !StringUtils.isEmpty(msg) ){
					ToastUtils.showShortToast(context, msg);
				}
			}
		}
		
		
		
    }
	
}
