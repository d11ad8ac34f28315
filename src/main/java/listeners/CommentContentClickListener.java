package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

/**
 * Comment text tap of a feed comment row (kind 2): forwarded to the comment area's own click.
 */
public final class CommentContentClickListener implements View.OnClickListener {

    public final FeedCommentHolder holder;
    public final int kind;

    public CommentContentClickListener(FeedCommentHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            holder.commentsContainer.callOnClick();
        }
    }
}
