/*
 * Routes one view click to one of four actions, chosen by kind, casting the stored holder and item
 * to the types that branch needs. Kinds 0 to 2 forward a channel, an author id or a feed data id
 * to a listener or a profile screen. Any other kind handles an events block: a block marked as
 * today's events opens the events list, and every other block opens the channel named by its
 * action.
 */
package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.AuthorViewController;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.filtered.events.EventsActivity;
import it.qualebex.qualebex.ui.fragments.blocks.EventsFragment;

import java.util.List;

public final class BlockActionClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final Object holder;
    private final Object item;

    public BlockActionClickListener(Object holder, Object item, int kind) {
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

                // Takes index 0, so a one-element list is enough; only an empty list makes get
                // throw.
                holder.listener.onBlockChannelClick((Channel) item.get(0));

                break;
            }
            case 1: {
                final AuthorViewController holder = (AuthorViewController) this.holder;
                final Author item = (Author) this.item;

                // Opens the public profile by author id, using the controller's root view for the
                // Context.
                PublicProfileActivity.startActivity(holder.rootView.getContext(), item.getId());

                break;
            }
            case 2: {
                final EditFollowHolder holder = (EditFollowHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                holder.listener.onProfileClick(item.getDataId());

                break;
            }
            default: {
                final EventsFragment holder = (EventsFragment) this.holder;
                final Block item = (Block) this.item;

                // The match ignores letter case, so a lower-case value of the same text also opens
                // today's events; any other value, absent ones included, goes to openChannel.
                if (item.getData().optString("featured").equalsIgnoreCase("EVENTI DEL GIORNO")) {
                    EventsActivity.open(holder.getContext(), "today");
                } else {
                    holder.openChannel(item.getAction());
                }

                break;
            }
        }
    }
}
