/*
 * Binds the conversation activity's messages list to a list view, with one of three row kinds
 * chosen for each message by its sender. A row whose sender id matches the current user uses the
 * in layout and that user's avatar. A row from any other sender uses the out layout and the login
 * user's avatar. A message with no sender gets an empty View. Each inflated row keeps a
 * ConversationViewHolder in its tag, so recycled rows skip findViewById.
 */
package com.pridaria.appshare.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.CommentInfo;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.emo.EmoTextView;
import com.pridaria.appshare.helper.TimeFormatUtils;
import com.pridaria.appshare.image.ImageLoader;

final class ConversationAdapter extends BaseAdapter {

	final ConversationActivity activity;

	private ConversationAdapter(ConversationActivity activity) {
		this.activity = activity;
	}

	ConversationAdapter(ConversationActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public int getCount() {
		// A null messages list counts as empty rather than failing.
		return activity.messages != null ? activity.messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 0 for a message with no sender, 1 when the sender's id equals the current user's id,
	 * and 2 otherwise; getViewTypeCount must stay at 3 to cover these values.
	 */
	@Override
	public int getItemViewType(int position) {
		CommentInfo bean = (CommentInfo) getItem(position);
		UserInfo pokeUser = bean.getSender();
		if (pokeUser != null) {
			if (pokeUser.getUserId() == activity.currentUser.getUserId()) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		ConversationViewHolder holder = null;
		// ListView only hands back a convertView of the same view type, so a recycled row already
		// has the holder fields this type needs.
		if (view == null) {
			holder = new ConversationViewHolder(this);
			switch (type) {
			case 0:
				// A row with no sender is a bare View whose holder fields stay null, which is why
				// the bind switch below skips type 0.
				view = new View(activity);
				break;
			case 1:
				view = activity.getLayoutInflater().inflate(
						R.layout.item_conversation_in, null);
				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.contentView = (EmoTextView) view.findViewById(R.id.text);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				break;
			case 2:
				view = activity.getLayoutInflater().inflate(
						R.layout.item_conversation_out, null);
				holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
				holder.contentView = (TextView) view.findViewById(R.id.text);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				break;
			}
			view.setTag(holder);
		} else {
			holder = (ConversationViewHolder) view.getTag();
		}

		CommentInfo bean = (CommentInfo) getItem(position);

		switch (type) {
		case 1:
			// Emoticon codes in the label are turned into images sized for this text view before
			// the text is shown.
			holder.contentView.setText(activity.emoticonManager.replaceEmoticons(
					bean.getLabel(), holder.contentView));
			holder.timeView.setText(TimeFormatUtils.formatDateTime(bean
					.getTimestamp()));
			if (activity.currentUser != null) {
				ImageLoader.loadAvatar(activity.currentUser.getAvatarUrl(),
						holder.avatarView);
			}
			break;
		case 2:
			holder.contentView.setText(activity.emoticonManager.replaceEmoticons(
					bean.getLabel(), holder.contentView));
			holder.timeView.setText(TimeFormatUtils.formatDateTime(bean
					.getTimestamp()));
			if (activity.loginUser != null) {
				ImageLoader.loadAvatar(activity.loginUser.getAvatarUrl(),
						holder.avatarView);
			}
			break;
		}

		return view;
	}

	/**
	 * Must match the number of values getItemViewType returns: 0, 1 and 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
}
