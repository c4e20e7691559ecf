/*
 * Adapts the owning tab's items list of CommentInfo messages for a list view, adding one trailing
 * "more" row when hasMore is set. getCount and getItemViewType agree on where that row sits.
 * getView inflates or reuses a row per type and fills message rows through a UserMessageHolder
 * kept in the row's keyed tag.
 */
package com.pridaria.appshare.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model2.CommentInfo;
import com.app.model2.UserInfo;
import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.TimeFormatUtils;
import com.pridaria.appshare.image.ImageLoader;

final class MessageListAdapter extends BaseAdapter {

    final AppListTab owner;
    /**
     * Shows or hides the trailing more row. Because it changes getCount, the list has to be
     * notified of the data change after it is set.
     */
    boolean hasMore = false;

    MessageListAdapter(final AppListTab owner) {
        this.owner = owner;
    }

    public final void setHasMore(final boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    @Override
    public final int getCount() {
        // Null or empty items give 0 rows even with hasMore, so the more row never shows alone.
        // For example, 5 items with hasMore give 6 rows.
        return owner.items == null
                || owner.items.size() <= 0 ? 0 : hasMore ? owner.items.size() + 1
                : owner.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return owner.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final int getItemViewType(final int position) {
        // The more row is the position equal to items.size(), e.g. position 5 of 6 rows. With null
        // items getCount is 0, the compared value is -1, and no position matches.
        return hasMore && position == (owner.items == null ? getCount() - 1 : owner.items.size()) ? 1
                : 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Two types let the list recycle message rows and the more row separately, so the view
        // handed to getView matches the type of its position.
        return 2;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        View retval = null;
        switch (getItemViewType(position)) {
            // normal item
            case 0: {
                UserMessageHolder holder;
                if (view != null) {
                    retval = view;
                    // The holder lives under a keyed tag because the row's plain tag is set to the
                    // shown CommentInfo further down.
                    holder = (UserMessageHolder) view
                            .getTag(R.layout.message_user_item);
                } else {
                    retval = owner.inflater.inflate(
                            R.layout.message_user_item, null);
                    holder = new UserMessageHolder(this);
                    holder.rootView = retval;
                    holder.newCountView = (ImageView) retval
                            .findViewById(R.id.new_count);
                    holder.avatarView = (ImageView) retval
                            .findViewById(R.id.avatar);
                    holder.nicknameView = (TextView) retval
                            .findViewById(R.id.nickname);
                    holder.contentView = (TextView) retval
                            .findViewById(R.id.content);
                    holder.timeView = (TextView) retval.findViewById(R.id.time);
                    // The icon is set once when the row is created; each bind changes only its
                    // visibility.
                    holder.newCountView
                            .setImageResource(R.drawable.ic_new_message);
                    retval.setTag(R.layout.message_user_item, holder);
                }

                final CommentInfo info = (CommentInfo) owner.items
                        .get(position);
                // With a null info the recycled row keeps its previous contents. With a null
                // sender only the avatar and nickname keep theirs.
                if (info != null) {
                    holder.contentView.setText(owner.emoticonManager.replaceEmoticons(
                            info.getLabel(), holder.contentView));
                    holder.timeView.setText(TimeFormatUtils
                            .formatRelativeTime(info.getTimestamp()));
                    final UserInfo user = info.getSender();
                    if (user != null) {
                        ImageLoader.loadAvatar(user.getAvatarUrl(),
                                holder.avatarView);
                        holder.nicknameView.setText(user.getNickname());
                    }

                    if (info.getNewCount() > 0) {
                        holder.newCountView.setVisibility(View.VISIBLE);
                    } else {
                        holder.newCountView.setVisibility(View.GONE);
                    }
                    holder.rootView.setTag(info);
                }
            }
                break;
            // more button item
            case 1: {
                if (view != null) {
                    view.getTag();
                    retval = view;
                } else {
                    retval = owner.inflater.inflate(R.layout.list_item_more,
                            null);
                }
            }
                break;
        }
        return retval;
    }

}
