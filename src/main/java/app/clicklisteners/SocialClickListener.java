/*
 * Routes a click to one of three actions chosen by kind: hand a channel to a map holder's
 * listener, show the profile of a feed item's source user, or, for any other kind, play a news
 * block's video fullscreen. The video branch launches VideoFullscreenActivity from the fragment
 * with the HD address under the "videoPath" extra. Holder and item are cast per branch, so they
 * must match the kind.
 */
package app.clicklisteners;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.fragments.blocks.SocialFragment;

public final class SocialClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final Object holder;
    private final Object item;

    public SocialClickListener(Object holder, Object item, int kind) {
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

                // The channel is passed on exactly as stored, with no lookup.
                holder.listener.onChannelClick(item);

                break;
            }
            case 1: {
                final FeedCommentHolder holder = (FeedCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                holder.onFeedClickListener.onShowProfile(item.getSourceUserId());

                break;
            }
            default: {
                final SocialFragment holder = (SocialFragment) this.holder;
                final BlockItemNews item = (BlockItemNews) this.item;

                final Intent intent = new Intent(holder.getActivity(), VideoFullscreenActivity.class);

                // getVideo() must be non-null, and the HD quality URL is always chosen.
                intent.putExtra("videoPath", item.getVideo().getUrl(ContentVideo.Quality.HD));
                // The fragment's own startActivity launches the player; getActivity() above needs
                // the fragment attached.
                holder.startActivity(intent);

                break;
            }
        }
    }
}
