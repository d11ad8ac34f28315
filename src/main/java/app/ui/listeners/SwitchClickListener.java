/*
 * Dispatches clicks for four unrelated list actions chosen by type. They open the media picker
 * from the add-media cell, open the films channel from an events list, toggle whether a dislike is
 * disabled, or open a channel from a headline. data holds the holder or fragment, and onEvents
 * holds the listener, list or model that goes with it; both are cast on click. Types 0 to 2 have
 * their own cases, and any other value is the headline branch.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.fragments.blocks.HeadlineFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.List;

public final class SwitchClickListener implements View.OnClickListener {
    public final Object data;
    public final int type;
    public final Object onEvents;

    /**
     *
     * @param data the data
     * @param events the listener
     * @param type the type
     */
    public SwitchClickListener(Object data, Object events, int type) {
        this.type = type;
        this.data = data;
        this.onEvents = events;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                NewContentMediaAdapter.AddMediaHolder holder = (NewContentMediaAdapter.AddMediaHolder) data;
                existingMediaClick(holder, (NewContentMediaAdapter.NewContentUploadListener) onEvents);
                break;
            case 1:
                ChannelEventHolder channelEventHolder = (ChannelEventHolder) data;
                eventsListClick(channelEventHolder, (List) onEvents);
                break;
            case 2:
                EditUserDislikeHolder editUserDislikeHolder = (EditUserDislikeHolder) data;
                userDislikedClick(editUserDislikeHolder, (DislikeAdapter.DislikeRow) onEvents);
                break;
            default:
                HeadlineFragment headlineFragment = (HeadlineFragment) data;
                headlineClick(headlineFragment, (Channel) onEvents);
                break;
        }
    }

    private void existingMediaClick(NewContentMediaAdapter.AddMediaHolder holder, NewContentMediaAdapter.NewContentUploadListener uploadListener) {
        // Editing mode is switched off before the picker opens, undoing what a long press on a
        // media item switches on.
        holder.adapter.setEditing(false);
        // pickerMode is read from the adapter when the click happens, not when the listener was
        // built.
        uploadListener.onDialogPicker(holder.adapter.pickerMode);
    }

    private void eventsListClick(ChannelEventHolder holder, List items) {
        holder.listener.onChannelClick(ChannelsAdapter.getChannel(items, Channel.ChannelTypes.FILMS_CHANNEL));
    }

    private void userDislikedClick(EditUserDislikeHolder holder, DislikeAdapter.DislikeRow dislikeRow) {
        if (holder.actionButton.getVisibility() == View.VISIBLE) {
            // Same order as the ignore toggle in ProfileClickListener: with selected true,
            // updateButton gets true, onDisableDislike is told false, and selected then becomes
            // false.
            holder.updateButton(holder.selected);
            EditFollowSearchAdapter.OnFollowClickListener listener = holder.listener;
            if (listener != null) {
                listener.onDisableDislike(dislikeRow.getDislike(), !holder.selected);
            }
            // XOR with true flips the flag, the same as negating it.
            holder.selected ^= true;
        }
    }

    private void headlineClick(HeadlineFragment headlineFragment, Channel channel) {
        headlineFragment.openChannel(channel);
    }
}
