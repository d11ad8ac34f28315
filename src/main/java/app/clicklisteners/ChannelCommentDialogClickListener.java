/*
 * Routes one click to one of three unrelated actions, chosen by the integer kind. Kind 0 hands a
 * channel to a map holder's listener, and kind 1 asks a feed comment holder's listener to show the
 * comments for a feed item. Any other kind closes a dialog, then updates the upload form's label
 * from the selected zone. Holder and target are untyped and cast inside each case, so the caller
 * must pair them with the matching kind, or the click throws ClassCastException.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.fragments.NewEventUploadFragment;

import java.util.Objects;

public final class ChannelCommentDialogClickListener implements View.OnClickListener {

    /**
     * What holder and target must be depends on kind, for example a ChannelMapHolder and a Channel
     * for kind 0.
     */
    public final Object holder, target;
    public final int kind;
	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				ChannelMapHolder mapHolder = (ChannelMapHolder) holder;
				Channel channel = (Channel) target;
				mapHolder.listener.onChannelClick(channel);
				break;
			}
			case 1: {
				FeedCommentHolder commentHolder = (FeedCommentHolder) holder;
				FeedModel feedModel = (FeedModel) target;
				// Sends the action, the model, the content's domain and id, and the destination
				// comment id, all read from the feed item at click time.
				commentHolder.onFeedClickListener.onShowComment(
						feedModel.getFeedAction(),
						feedModel.getFeedModel(),
						feedModel.getContentId().getDomain(),
						feedModel.getContentId().getId(),
						feedModel.getDestinationCommentId()
				);
				break;
			}
			default: {
				NewEventUploadFragment fragment = (NewEventUploadFragment) this.holder;
				AlertDialog dialog = (AlertDialog) target;
				Objects.requireNonNull(fragment);
				// The dialog is dismissed before the label lookup, so it closes even if the lookup
				// below fails.
				dialog.dismiss();
				try {
					// Looks up the view tagged POP_UP in the recycler, then the view holder that
					// contains it. Any exception thrown here or in the label update is swallowed.
					NewEventAdapter.ContentLabelHolder labelHolder = (NewEventAdapter.ContentLabelHolder) fragment.recyclerView.findContainingViewHolder(
							fragment.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
					if (labelHolder != null) {
						// A zone other than 0 or 1 leaves the label unchanged, but the confirm
						// button is still re-checked.
						switch (fragment.selectedZone.get()) {
							case 0:
								labelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_1));
								break;
							case 1:
								labelHolder.setFormEdit(fragment.getString(R.string.upload_edit_zone_2));
								break;
						}
						fragment.checkEnableConfirmBtn();
					}
				} catch (Exception ignored) {
				}
				break;
			}
		}
	}

    public ChannelCommentDialogClickListener(Object holder, Object target, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }
}
