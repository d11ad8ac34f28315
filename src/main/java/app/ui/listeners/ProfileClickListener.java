/*
 * Handles five kinds of clicks, each pairing a target holder or fragment with a data object,
 * picked by type. They focus a discussion description, open the films channel from an events list,
 * toggle whether a user is ignored, open a feed author's profile, or close an error dialog and
 * refresh the upload zone label. Types 0 to 3 have their own cases, and any other value uses the
 * error dialog branch. Both target and data are cast on click, so all three constructor arguments
 * must agree.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

import java.util.List;

public final class ProfileClickListener implements View.OnClickListener {
    public final Object target;
    public final Object data;
    public final int type;

    /**
     *
     * @param target target
     * @param data data
     * @param type type
     */
    public ProfileClickListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                NewDiscussionAdapter.ContentDescHolder descHolder = (NewDiscussionAdapter.ContentDescHolder) target;
                onDescTitleClick(descHolder, (NewDiscussionAdapter.NewDiscussionFormListener) data);
                break;
            case 1:
                ChannelEventHolder channelEventHolder = (ChannelEventHolder) target;
                eventsListClick(channelEventHolder, (List) data);
                break;
            case 2:
                EditUserDislikeHolder editUserDislikeHolder = (EditUserDislikeHolder) target;
                userIgnoredClick(editUserDislikeHolder, (User) data);
                break;
            case 3:
                FeedProfileHolder holder = (FeedProfileHolder) target;
                profileImageClick(holder, (FeedModel) data);
                break;
            default:
                NewContentUploadFragment fragment = (NewContentUploadFragment) target;
                onErrorResult(fragment, (AlertDialog) data);
                break;
        }
    }

    private void onDescTitleClick(NewDiscussionAdapter.ContentDescHolder descHolder, NewDiscussionAdapter.NewDiscussionFormListener formListener) {
        // Focus is given to the input before the form listener shows the keyboard, so typing lands
        // in the description.
        descHolder.descInput.requestFocus();
        formListener.onShowKeyboard();
    }

    private void eventsListClick(ChannelEventHolder holder, List items) {
        // The channel passed on is the one ChannelsAdapter.getChannel finds in items for the films
        // channel type; SwitchClickListener does the same lookup.
        holder.listener.onChannelClick(ChannelsAdapter.getChannel(items, Channel.ChannelTypes.FILMS_CHANNEL));
    }

    private void userIgnoredClick(EditUserDislikeHolder holder, User user) {
        // Clicks are ignored while the action button is not visible.
        if (holder.actionButton.getVisibility() == View.VISIBLE) {
            // updateButton gets the state before the toggle and the listener gets the state after
            // it: with selected false, the button is updated with false, onUserIgnore is told
            // true, and selected becomes true.
            holder.updateButton(holder.selected);
            EditFollowSearchAdapter.OnFollowClickListener listener = holder.listener;
            if (listener != null) {
                listener.onUserIgnore(user, !holder.selected);
            }
            // The flag flips even when no listener is attached, so the button and the flag stay in
            // step.
            holder.selected = !holder.selected;
        }
    }

    private void profileImageClick(FeedProfileHolder holder, FeedModel feedModel) {
        holder.listener.onShowProfile(feedModel.getSourceUserId());
    }

    private void onErrorResult(NewContentUploadFragment fragment, AlertDialog dialog) {
        // The dialog is closed first, so it goes away even if the label update below throws.
        dialog.dismiss();
        try {
            RecyclerView recyclerView = fragment.recyclerView;
            // The label row is located through the view tagged POP_UP; any exception while finding
            // or updating it is swallowed by the catch below.
            NewContentAdapter.ContentLabelHolder labelHolder = (NewContentAdapter.ContentLabelHolder) recyclerView
                    .findContainingViewHolder(recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
            if (labelHolder != null) {
                // Zone 0 sets the first zone label and 1 the second; any other value leaves the
                // label unchanged but still rechecks the confirm button.
                int zone = fragment.selectedZone.get();
                String label;
                if (zone != 0) {
                    if (zone == 1) {
                        label = fragment.getString(R.string.upload_edit_zone_2);
                        labelHolder.setFormEdit(label);
                    }
                } else {
                    label = fragment.getString(R.string.upload_edit_zone_1);
                    labelHolder.setFormEdit(label);
                }
                // Runs after the label change so the button state reflects the new label.
                fragment.checkEnableConfirmBtn();
            }
        } catch (Exception ignored) {}
    }
}
