/*
 * Handles two kinds of clicks, picked by the action number: 0 asks the dossier row's listener to
 * block a channel, and any other value toggles following on an edit-follow row. Holder and payload
 * are cast to the branch's types, so they must match the action.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;

import java.util.List;

public final class DossierFollowClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public DossierFollowClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ChannelDossierHolder dossierHolder = (ChannelDossierHolder) holder;
                List<?> channels = (List<?>) payload;
                // The channel comes from index 1, so the payload list needs at least two entries.
                dossierHolder.listener.onBlockChannelClick((Channel) channels.get(1));
                break;
            default:
                EditFollowHolder followHolder = (EditFollowHolder) holder;
                FeedModel model = (FeedModel) payload;
                // With the follow button hidden, the tap does nothing. Otherwise the button is
                // redrawn from the old state, a set listener is told and the model's subscribe
                // flag flipped, and isFollowing flips whether or not a listener is set.
                if (followHolder.followButton.getVisibility() == View.VISIBLE) {
                    followHolder.updateButton(followHolder.isFollowing);
                    EditFollowSearchAdapter.OnFollowClickListener listener = followHolder.listener;
                    if (listener != null) {
                        listener.onFollow(model);
                        model.setIsSubscribe(!model.isSubscribe());
                    }
                    followHolder.isFollowing = !followHolder.isFollowing;
                }
                break;
        }

    }
}
