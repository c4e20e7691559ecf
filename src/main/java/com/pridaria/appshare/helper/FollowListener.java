/*
 * Receives whether a follow or unfollow was requested and whether it succeeded.
 */
package com.pridaria.appshare.helper;

public interface FollowListener {
	
	void onFollowChanged(final boolean follow, final boolean result);

}
