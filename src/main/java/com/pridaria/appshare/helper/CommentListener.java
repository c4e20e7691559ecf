/*
 * Receives the outcome of posting a comment and the returned comment, which may be null.
 */
package com.pridaria.appshare.helper;

import com.app.model2.CommentInfo;

public interface CommentListener {
	
	void onCommentPosted(final boolean result, final CommentInfo comment);

}
