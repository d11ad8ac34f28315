package clicklisteners;

import android.view.View;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

/**
 * Profile taps of a feed comment row (kind 3): the source user's profile opens.
 */
public final class ProfilePlaceholderClickListener implements View.OnClickListener {

    public final FeedCommentHolder holder;
    public final FeedModel item;
    public final int kind;

    public ProfilePlaceholderClickListener(FeedCommentHolder holder, FeedModel item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3) {
            holder.onFeedClickListener.onShowProfile(item.getSourceUserId());
        }
    }
}
