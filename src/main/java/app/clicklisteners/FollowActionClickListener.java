/*
 * Routes a click to one of four actions chosen by kind: report a channel from a list, toggle
 * following a feed item, open a feed item's top menu, or, for any other kind, start or restore a
 * premium subscription. The follow toggle keeps its state in the holder's isFollowing field and in
 * the item's subscribe flag, and updates them in a fixed order: draw the button, notify, then
 * flip. Holder and item are cast per branch, so they must match the kind.
 */
package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;

import java.util.List;

public final class FollowActionClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final Object holder;
    private final Object item;

    public FollowActionClickListener(Object holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelDossierHolder holder = (ChannelDossierHolder) this.holder;
                final List item = (List) this.item;

                // Index 0 is read, so an empty list throws IndexOutOfBoundsException.
                holder.listener.onBlockChannelClick((Channel) item.get(0));

                break;
            }
            case 1: {
                final EditFollowHolder holder = (EditFollowHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // A hidden or gone button makes the click a no-op: nothing is drawn, notified or
                // toggled.
                if (holder.followButton.getVisibility() == View.VISIBLE) {
                    // The view is drawn from the value before the toggle; isFollowing flips
                    // afterwards.
                    holder.updateButton(holder.isFollowing);

                    if (holder.listener != null) {
                        // The listener is called before the item's flag flips, so it sees the
                        // item's old isSubscribe value.
                        holder.listener.onFollow(item);
                        // The item's subscribe flag flips only when a listener was notified, while
                        // holder.isFollowing flips on every visible click.
                        item.setIsSubscribe(!item.isSubscribe());
                    }

                    // Example: with isFollowing false, updateButton(false) runs, the listener gets
                    // the item, and isFollowing ends true; the next visible click reverses it.
                    holder.isFollowing = !holder.isFollowing;
                }

                break;
            }
            case 2: {
                final FeedProfileCommentHolder holder = (FeedProfileCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // A fresh ContentId is built from the object's id and the item's id; getObject()
                // must be non-null here.
                holder.listener.onTopMenuClick(item.getFeedApi(), new ContentId(item.getObject().getId(), item.getId()));

                break;
            }
            default: {
                final PayBillingFragment holder = (PayBillingFragment) this.holder;
                final PremiumProduct item = (PremiumProduct) this.item;
                // The fragment's event listener is read once into this local before it is checked
                // for null.
                final PaySubscriptionEventListener product = holder.eventListener;

                if (product != null) {
                    // subscribed true leads to the restore dialog and false to a purchase; a null
                    // listener makes the click do nothing.
                    if (!holder.subscribed) {
                        product.onPremiumSubscribe(item);
                    } else {
                        product.showPremiumRestoreDialog();
                    }
                }

                break;
            }
        }
    }
}
