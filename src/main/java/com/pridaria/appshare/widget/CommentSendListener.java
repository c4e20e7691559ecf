/*
 * Applies the result of posting a comment to CommentPage: success clears the input and puts any
 * returned comment first in the list.
 */
package com.pridaria.appshare.widget;

final class CommentSendListener implements com.pridaria.appshare.helper.CommentListener {    
	final CommentPage page;
    
    CommentSendListener(CommentPage page) {
    	this.page = page;
	}
    
    public final void onCommentPosted(boolean posted, com.app.model2.CommentInfo comment) {
    	if(posted) {
    		page.input.setText(null);
    		
    		if(comment != null) {
    			page.comments.add(0, comment);
    			page.commentAdapter.notifyDataSetChanged();
        	}
    	}
	}
}
