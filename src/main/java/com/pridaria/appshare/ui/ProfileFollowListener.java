package com.pridaria.appshare.ui;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.FollowListener;

/**
 * On a successful follow change, sets the follow button's label and records the new state on the shown user.
 */
final class ProfileFollowListener implements FollowListener {

	final ProfileActivity activity;

	ProfileFollowListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFollowChanged(boolean isFollowed, boolean success) {
		if (success) {
			// The label shown when isFollowed is true is the cancel-follow string, and the
			// reverse.
			if (isFollowed) {
				activity.setRightText(R.string.cancel_follow);
				activity.user.setFollow(true);
			} else {
				activity.setRightText(R.string.add_follow);
				activity.user.setFollow(false);
			}
		}
	}
}
