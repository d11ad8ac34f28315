/*
 * Routes a click to one of four actions chosen by kind: open a channel, confirm account deletion,
 * open a comment author's profile, or, for any other kind, show the profile of a feed item's
 * source user. The deletion branch reads several fields of the activity and hands the outcome to a
 * DeleteAccountResponse built on that same activity. Holder and item are cast per branch, so they
 * must match the kind.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.activities.DeleteAccountResponse;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

public final class DeleteAccountClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final Object holder;
    private final Object item;

    public DeleteAccountClickListener(Object holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelMapHolder holder = (ChannelMapHolder) this.holder;
                final Channel item = (Channel) this.item;

                holder.listener.onChannelClick(item);

                break;
            }
            case 1: {
                final DeleteAccountActivity holder = (DeleteAccountActivity) this.holder;
                final AlertDialog item = (AlertDialog) this.item;

                // The dialog is closed and the progress view shown before the request starts, so
                // the wait is visible once the dialog is gone.
                item.dismiss();
                holder.progressView.setVisibility(View.VISIBLE);
                // When passwordRequired is false an empty string is sent and passwordInput is
                // never read, so that field is touched only when a password is required.
                holder.userController.deleteUser(holder.signUpType, holder.identifier, holder.passwordRequired ? holder.passwordInput.getText().toString() : "", new DeleteAccountResponse(holder));

                break;
            }
            case 2: {
                final CommentHolder holder = (CommentHolder) this.holder;
                final CommentAuthor item = (CommentAuthor) this.item;

                // A null or empty author id makes the click do nothing.
                if (item.getId() != null && !item.getId().isEmpty()) {
                    holder.profileClickListener.onProfileClick(item);
                }

                break;
            }
            default: {
                final FeedCommentHolder holder = (FeedCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // Reached for any kind other than 0 to 2, negative values included.
                holder.onFeedClickListener.onShowProfile(item.getSourceUserId());

                break;
            }
        }
    }
}
