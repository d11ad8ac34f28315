/*
 * Switches a feed comment row between its avatar image and its initials placeholder once the
 * avatar load ends. The name is kept for the failure case.
 */
package callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Avatar load of a feed comment row: a loaded picture hides the initials, a failed one shows
 * the initials of the name instead.
 */
public final class CircularImageListener implements ImageLoader.ImageLoadListener {

    public final FeedCommentHolder holder;
    public final String name;

    public CircularImageListener(FeedCommentHolder holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    @Override
    public void onSuccess() {
        // Each callback sets both views, so exactly one of the two shows, whatever state the row
        // was left in.
        holder.profileImage.setVisibility(View.VISIBLE);
        holder.profilePlaceholderName.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // The initials are made only on failure, from the name given at construction.
        holder.profilePlaceholderName.setText(UserUtils.getAuthorPlaceholder(name));
        holder.profilePlaceholderName.setVisibility(View.VISIBLE);
        holder.profileImage.setVisibility(View.GONE);
    }
}
