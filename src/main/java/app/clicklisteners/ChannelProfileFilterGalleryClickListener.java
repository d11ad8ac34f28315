/*
 * Routes one click to one of four actions, chosen by kind. Kind 0 picks the map channel out of a
 * channel list and passes it to a map holder's listener, and kind 1 opens the profile of a feed
 * item's source user. Kind 2 returns the chosen filter to the calling activity and finishes it,
 * and any other kind opens a gallery showing a news block's image. Holder and target are cast per
 * kind, so they must match the kind given to the constructor.
 */
package app.clicklisteners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.fragments.blocks.SocialFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChannelProfileFilterGalleryClickListener implements View.OnClickListener {
	public final Object target, holder;
	public final int kind;

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				ChannelMapHolder mapHolder = (ChannelMapHolder) holder;
				List<Channel> channelList = (List<Channel>) target;
				// ChannelsAdapter.getChannel selects the MAP_CHANNEL entry from the list, and that
				// channel is passed on.
				mapHolder.listener.onChannelClick(ChannelsAdapter.getChannel(channelList, Channel.ChannelTypes.MAP_CHANNEL));
				break;
			}
			case 1: {
				FeedCommentHolder commentHolder = (FeedCommentHolder) holder;
				FeedModel feedModel = (FeedModel) target;
				commentHolder.onFeedClickListener.onShowProfile(feedModel.getSourceUserId());
				break;
			}
			case 2: {
				FilterChoiceActivity activity = (FilterChoiceActivity) holder;
				ArrayList<Filter> filters = (ArrayList<Filter>) target;
				// The activity's selectedIndex must be a valid index into the filter list;
				// otherwise the click throws IndexOutOfBoundsException.
				Filter filter = filters.get(activity.selectedIndex);
				Intent intent = new Intent();
				// The caller reads the result through the extras "selection" and "selection_type".
				intent.putExtra("selection", filter);
				intent.putExtra("selection_type", activity.selectedTypeFilters);
				activity.setResult(Activity.RESULT_OK, intent);
				// setResult runs first so the result is attached before the activity finishes.
				activity.finish();
				break;
			}
			default: {
				SocialFragment fragment = (SocialFragment) holder;
				BlockItemNews blockItemNews = (BlockItemNews) target;
				// A null fragment fails here with NullPointerException rather than later inside
				// the gallery call.
				Objects.requireNonNull(fragment);
				GalleryActivity.start(blockItemNews.getImage(), fragment.getContext());
				break;
			}
		}
	}

	public ChannelProfileFilterGalleryClickListener(Object holder, Object target, int kind) {
		this.kind = kind;
		this.holder = holder;
		this.target = target;
	}
}
