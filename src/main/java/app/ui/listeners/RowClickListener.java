/*
 * Handles a row click in one of five ways picked by the action code, with holder and data fixed at
 * construction and cast per branch. holder is usually a view holder but can be a fragment, and
 * data can be a listener, a list or a model. Codes other than 0 to 3 open a Block's content URL
 * from an ImageGalleryFragment.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.EventInfoHolder;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.fragments.blocks.ImageGalleryFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;

import java.util.List;

public final class RowClickListener implements View.OnClickListener {
	public final int action;

	/**
	 * In the default branch this must be an ImageGalleryFragment rather than a view holder.
	 */
	public final Object holder;

	public final Object data;

	public RowClickListener(Object holder, Object data, int action) {
		this.action = action;
		this.holder = holder;
		this.data = data;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				NewProductAdapter.ContentDescHolder descHolder = (NewProductAdapter.ContentDescHolder) holder;
				// Focus is moved first, so the description field already has focus when
				// onShowKeyboard is called.
				descHolder.descriptionField.requestFocus();
				((NewProductAdapter.NewProductFormListener) data).onShowKeyboard();
				break;
			}

			case 1:
				((ChannelEventHolder) holder).listener.onChannelClick(ChannelsAdapter.getChannel((List<Channel>) data, Channel.ChannelTypes.EVENTS_CHANNEL));
				break;

			case 2:
				((EventInfoHolder) holder).listener.openLink(((EventInfo) data).getWebSite());
				break;

			case 3: {
				EditUserDislikeHolder dislikeHolder = (EditUserDislikeHolder) holder;
				DislikeAdapter.DislikeRow row = (DislikeAdapter.DislikeRow) data;
				// Taps are ignored while actionButton is hidden.
				if (dislikeHolder.actionButton.getVisibility() == View.VISIBLE) {
					// Order matters: updateButton sees the old flag, the listener gets the inverted
					// value, then the flag flips.
					dislikeHolder.updateButton(dislikeHolder.selected);
					EditFollowSearchAdapter.OnFollowClickListener listener = dislikeHolder.listener;
					if (listener != null) {
						// For example, with selected false, updateButton(false) runs, the listener
						// receives true, and then selected becomes true.
						listener.onDisableDislike(row.getDislike(), !dislikeHolder.selected);
					}
					// XOR with true flips the flag, so a second tap restores it.
					dislikeHolder.selected ^= true;
				}
				break;
			}

			default: {
				ImageGalleryFragment fragment = (ImageGalleryFragment) holder;
				Block block = (Block) data;
				// The block's action must carry a content URL; that URL is parsed and opened with
				// 0 as the second argument, in the fragment's context.
				ContentActivity.openUrl(block.getAction().getContentUrl().parse(), 0, fragment.getContext());
				break;
			}
		}
	}
}
