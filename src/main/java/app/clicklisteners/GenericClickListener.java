/*
 * Dispatches a click by action number to one of six handlers over unrelated targets: an address
 * picked in a map bottom sheet, a dialog's confirm button, a profile picture opened in the
 * gallery, a feed author's profile, a dialog that applies the chosen zone label in the product
 * upload form, and a notification tap. Because target is any Object, each branch casts it and
 * payload to its own types. Actions outside 0 to 4 run the notification branch.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.location.Address;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.BottomSheetMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

public final class GenericClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    /**
     * What the branch acts on: a holder, a dialog, a fragment or a listener, depending on the
     * action.
     */
    public final Object target;
    public final Object payload;

    public GenericClickListener(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((BottomSheetMapHolder) target).listener.onItemClick((Address) payload);
                break;
            case 1:
                AlertDialog alertDialog = (AlertDialog) target;
                DialogActivity.DialogEventListener listener = (DialogActivity.DialogEventListener) payload;
                // The dialog is dismissed before the confirm callback, so the callback runs with
                // it already closed. With a null listener, the click only closes the dialog.
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case 2:
                PublicProfileActivity.ProfileImageListener profileListener = (PublicProfileActivity.ProfileImageListener) target;
                CommentAuthor author = (CommentAuthor) payload;
                // open the full-size portrait instead of the avatar thumbnail
                GalleryActivity.start(new ContentImage(author.getPictureUrl().replace("avatar_", "portrait_")),
                        profileListener.activity.getContext());
                break;
            case 3:
                ((FeedHolder) target).listener.onShowProfile(((FeedModel) payload).getSourceUserId());
                break;
            case 4:
                NewProductUploadFragment fragment = ((NewProductUploadFragment) target);
                AlertDialog dialog = (AlertDialog) payload;
                // The dialog closes first; then the label row is found through the view tagged
                // POP_UP inside the fragment's list.
                dialog.dismiss();
                // Exceptions anywhere in the lookup or update are caught and dropped, so a failure
                // leaves the label untouched.
                try {
                    NewProductAdapter.ContentLabelHolder labelHolder;
                    RecyclerView recyclerView = fragment.recyclerView;
                    labelHolder = (NewProductAdapter.ContentLabelHolder) recyclerView.findContainingViewHolder(recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
                    // If no row holds that tagged view, nothing is updated. Zones 0 and 1 pick
                    // their edit strings; any other zone value leaves the label as it is but still
                    // rechecks the confirm button.
                    if (labelHolder != null) {
                        switch (fragment.zoneSelection.get()) {
                            case 0:
                                labelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_1));
                                break;
                            case 1:
                                labelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_2));
                                break;
                        }
                        fragment.checkEnableConfirmBtn();
                    }
                } catch (Exception ignore) {
                }
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) target;
                View v = (View) payload;
                // The position is read at click time, so the notification matches the row's
                // current place in the list, not the place it had when it was bound. A row with no
                // position (while the list changes) ignores the tap.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) break;
                Notification notification = holder.adapter.notifications.get(holder.getBindingAdapterPosition());

                // The row is redrawn as read before the content screen opens, with
                // R.string.response as the label.
                notification.setRead(true);
                holder.adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                ContentNotificationActivity.start(v.getContext(), notification.getTitle(), notification.getContentId(), notification.getDestinationCommentId(), R.string.response, notification.getLink());
                break;
        }
    }
}
