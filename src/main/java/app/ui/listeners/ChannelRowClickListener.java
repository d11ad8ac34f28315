/*
 * Dispatches a row click to one of five handlers chosen by the action code, handing each one a
 * second object, data, that is fixed at construction along with the target. Both target and data
 * are cast to the types each code expects. Codes other than 0 to 3 fall to the default, which
 * opens data as a Channel through a HeadlineFragment.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataAdapters.NewContentMediaAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataHolder.NewContentMediaHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.blocks.HeadlineFragment;

import java.util.List;

public final class ChannelRowClickListener implements View.OnClickListener {
	public final int action;

	public final Object target;

	public final Object data;

	public ChannelRowClickListener(Object target, Object data, int action) {
		this.action = action;
		this.target = target;
		this.data = data;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				NewContentMediaAdapter adapter = (NewContentMediaAdapter) target;
				NewContentMediaHolder holder = (NewContentMediaHolder) data;
				// When the adapter is not editable, remove taps are ignored, and so is a second tap
				// on a row already being removed (no position).
				if (adapter.isEditable) {
					int position = holder.getAbsoluteAdapterPosition();
					if (position == RecyclerView.NO_POSITION) break;
					// Removing from items and then notifying with the same index keeps the
					// adapter's list and the RecyclerView in step; for example, removing position
					// 2 of five items shifts the old items 3 and 4 to positions 2 and 3.
					adapter.items.remove(position);
					adapter.notifyItemRemoved(position);
				}
				break;
			}

			case 1:
				((ChannelEventHolder) target).listener.onChannelClick(ChannelsAdapter.getChannel((List<Channel>) data, Channel.ChannelTypes.EVENTS_CHANNEL));
				break;

			case 2:
				((EditFollowHolder.EditFollowProfileListener) target).holder.listener.onProfileClick(((FeedModel) data).getDataId());
				break;

			case 3: {
				FeedProfileCommentHolder holder = (FeedProfileCommentHolder) target;
				FeedModel model = (FeedModel) data;
				// The comment view receives, in this order, the model's feed API, its nested feed
				// model, its domain, the id of its object and the model's own id.
				holder.listener.onShowComment(model.getFeedApi(), model.getFeedModel(), model.getDomain(), model.getObject().getId(), model.getId());
				break;
			}

			default:
				((HeadlineFragment) target).openChannel((Channel) data);
				break;
		}
	}
}
