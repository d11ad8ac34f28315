/*
 * Routes a click from a RecyclerView holder to one of four actions chosen by kind: open the films
 * channel resolved from a list, play a film trailer fullscreen, open a disliked user's profile,
 * or, for any other kind, show a feed item's source user profile. The trailer branch launches
 * VideoFullscreenActivity from the holder's Activity with the trailer address under the
 * "videoPath" extra. Each branch casts the holder and item, so they must match the kind.
 */
package app.clicklisteners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.scroll.FilmTrailerHolder;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;

import java.util.List;

public final class TrailerClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final RecyclerView.ViewHolder holder;
    private final Object item;

    public TrailerClickListener(RecyclerView.ViewHolder holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelEventHolder holder = (ChannelEventHolder) this.holder;
                final List item = (List) this.item;

                // The channel is looked up by the FILMS_CHANNEL type; the result goes to the
                // listener unchecked.
                holder.listener.onChannelClick(ChannelsAdapter.getChannel(item, Channel.ChannelTypes.FILMS_CHANNEL));

                break;
            }
            case 1: {
                final FilmTrailerHolder holder = (FilmTrailerHolder) this.holder;
                final FilmTrailerHolder.FilmTrailerItem item = (FilmTrailerHolder.FilmTrailerItem) this.item;
                // Casting the item view's Context to Activity needs the holder to be inflated with
                // an Activity; any other Context makes the cast throw.
                final Activity context = (Activity) holder.itemView.getContext();
                final Intent intent = new Intent(holder.itemView.getContext(), VideoFullscreenActivity.class);

                // The trailer address is used as stored, with no quality choice, unlike the
                // branches that ask a video for HD.
                intent.putExtra("videoPath", item.videoUrl);
                context.startActivity(intent);

                break;
            }
            case 2: {
                final EditUserDislikeHolder holder = (EditUserDislikeHolder) this.holder;
                final User item = (User) this.item;

                // The user id is forwarded with no null or empty check.
                holder.listener.onProfileClick(item.getId());

                break;
            }
            default: {
                final FeedProfileHolder holder = (FeedProfileHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // Reached for any kind other than 0 to 2, negative values included.
                holder.listener.onShowProfile(item.getSourceUserId());

                break;
            }
        }
    }
}
