/*
 * Routes a click to one of five actions chosen by kind: build a dossier channel and open it, play
 * a page's video fullscreen, toggle a dislike entry's disabled state, show a feed object's user
 * profile, or, for any other kind, start or restore a premium subscription. The video branch
 * passes the HD address to VideoFullscreenActivity under the "videoPath" extra. The dislike toggle
 * keeps its state in the holder's dislikeDisabled field and updates it in order: draw, notify with
 * the new value, then flip.
 */
package app.clicklisteners;

import android.content.Intent;
import android.view.View;

import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.pages.VideoPageFragment;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;

public final class ItemActionClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;
    private final Object holder;
    private final Object item;

    public ItemActionClickListener(Object holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                final ChannelDossierHolder holder = (ChannelDossierHolder) this.holder;
                final ApiURL item = (ApiURL) this.item;
                // A new Channel is created on every click from a fixed base address, the dossier
                // type and the item view's Context.
                final Channel channel = new Channel("https://www.news-portal.example/~shared/do/api/mobile-app/",
                        Channel.ChannelTypes.DOSSIER_CHANNEL, holder.itemView.getContext());

                // setDossierUrl runs before onChannelClick, so its work on the channel is done
                // before the listener receives it.
                holder.setDossierUrl(channel, item);
                holder.listener.onChannelClick(channel);

                break;
            }
            case 1: {
                final VideoPageFragment holder = (VideoPageFragment) this.holder;
                final VideoPageFragment.VideoPage item = (VideoPageFragment.VideoPage) this.item;

                // getActivity() returns null when the fragment is detached, so this branch expects
                // an attached fragment.
                final Intent intent = new Intent(holder.getActivity(), VideoFullscreenActivity.class);

                // Always the HD quality URL, whatever other qualities the video has.
                intent.putExtra("videoPath", item.video.getUrl(ContentVideo.Quality.HD));
                holder.startActivity(intent);

                break;
            }
            case 2: {
                final EditDislikeHolder holder = (EditDislikeHolder) this.holder;
                final DislikeAdapter.DislikeRow item = (DislikeAdapter.DislikeRow) this.item;

                // A hidden or gone button makes the click a no-op.
                if (holder.dislikeButton.getVisibility() == View.VISIBLE) {
                    // Example: with dislikeDisabled false, the view is drawn with false, the
                    // listener receives true, and the field ends true.
                    holder.showDisabledState(holder.dislikeDisabled);

                    if (holder.listener != null) {
                        holder.listener.onDisableDislike(item.getDislike(), !holder.dislikeDisabled);
                    }

                    // The field flips on every visible click, whether or not a listener is set.
                    holder.dislikeDisabled = !holder.dislikeDisabled;
                }

                break;
            }
            case 3: {
                final FeedProfileCommentHolder holder = (FeedProfileCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // Both the object and its user are checked, so a feed item without them ignores
                // the click.
                if (item.getObject() != null && item.getObject().getUser() != null) {
                    holder.listener.onShowProfile(item.getObject().getUser().getId());
                }

                break;
            }
            default: {
                final PayBillingFragment holder = (PayBillingFragment) this.holder;
                final PremiumProduct item = (PremiumProduct) this.item;
                final PaySubscriptionEventListener product = holder.eventListener;

                if (product != null) {
                    // With no listener nothing happens; otherwise subscribed chooses between
                    // starting a purchase and showing the restore dialog.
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
