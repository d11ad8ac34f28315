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

/**
 * One listener serves three click sites. kind picks the branch and fixes what holder and target
 * must be at runtime; a mismatch throws ClassCastException on click.
 */
public final class ChannelCommentDialogClickListener implements View.OnClickListener {

    public final Object holder, target;
    public final int kind;
	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				ChannelMapHolder adapterT = (ChannelMapHolder) holder;
				Channel channel = (Channel) target;
				adapterT.listener.onChannelClick(channel);
				break;
			}
			case 1: {
				FeedCommentHolder adapterT = (FeedCommentHolder) holder;
				FeedModel feedModel = (FeedModel) target;
				adapterT.onFeedClickListener.onShowComment(
						feedModel.getFeedAction(),
						feedModel.getFeedModel(),
						feedModel.getContentId().getDomain(),
						feedModel.getContentId().getId(),
						feedModel.getDestinationCommentId()
				);
				break;
			}
			// Any kind other than 0 or 1 lands here, so holder must be a NewEventUploadFragment
			// and target an AlertDialog.
			default: {
				NewEventUploadFragment adapterT = (NewEventUploadFragment) this.holder;
				AlertDialog dialog = (AlertDialog) target;
				Objects.requireNonNull(adapterT);
				// Dismissing first closes the dialog even if the label update below throws.
				dialog.dismiss();
				try {
					NewEventAdapter.ContentLabelHolder tag = (NewEventAdapter.ContentLabelHolder) adapterT.recyclerView.findContainingViewHolder(
							adapterT.recyclerView.findViewWithTag(NewContent.ContentType.POP_UP));
					if (tag != null) {
						// Only zones 0 and 1 change the label. Any other value keeps the current
						// text but still rechecks the confirm button.
						switch (adapterT.selectedZone.get()) {
							case 0:
								tag.setFormEdit(adapterT.getString(R.string.upload_edit_zone_1));
								break;
							case 1:
								tag.setFormEdit(adapterT.getString(R.string.upload_edit_zone_2));
								break;
						}
						adapterT.checkEnableConfirmBtn();
					}
				} catch (Exception ignored) {
				}
				break;
			}
		}
	}

    public ChannelCommentDialogClickListener(Object t, Object t2, int i) {
        kind = i;
        holder = t;
        target = t2;
    }
}
