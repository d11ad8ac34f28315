package clicklisteners;

import android.view.View;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

/**
 * Content card tap of a feed comment row (kind 2): the commented content opens.
 */
public final class ContentClickListener implements View.OnClickListener {

    public final FeedCommentHolder holder;
    public final FeedModel item;
    public final int kind;

    public ContentClickListener(FeedCommentHolder holder, FeedModel item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            holder.onFeedClickListener.onShowContent(item.getFeedAction(), item.getFeedModel(),
                    item.getContentId().getDomain(), item.getContentId().getId(), item.getId());
        }
    }
}
