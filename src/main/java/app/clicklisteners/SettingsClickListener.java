/*
 * Dispatches a click by action number: 0 asks an article row to block a channel, 1 toggles
 * ignoring a user, 2 opens the contact screen for a price item's user, and any other value
 * confirms logout from the settings screen. Target and payload are cast per branch.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

import java.util.List;

public final class SettingsClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final Object target;
    public final Object payload;

    public SettingsClickListener(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ChannelArticleHolder articleHolder = (ChannelArticleHolder) target;
                List<?> channels = (List<?>) payload;
                // Index 0 of the payload list is the channel, so one entry is enough.
                articleHolder.listener.onBlockChannelClick((Channel) channels.get(0));
                break;
            case 1:
                EditDislikeHolder dislikeHolder = (EditDislikeHolder) target;
                User user = (User) payload;
                // Gated on ignoreButton being visible. The listener gets the negated ignored
                // state, and then the field flips to match.
                if (dislikeHolder.ignoreButton.getVisibility() == View.VISIBLE) {
                    dislikeHolder.updateButton(dislikeHolder.isIgnored);
                    EditFollowSearchAdapter.OnFollowClickListener listener = dislikeHolder.listener;
                    if (listener != null) {
                        listener.onUserIgnore(user, !dislikeHolder.isIgnored);
                    }
                    dislikeHolder.isIgnored = !dislikeHolder.isIgnored;
                }
                break;
            case 2:
                FeedPriceHolder holder = (FeedPriceHolder) target;
                FeedPriceHolder.PriceItem item = (FeedPriceHolder.PriceItem) payload;

                // Passes the item's user id and name plus its object id, using the contact view's
                // context.
                ContactUserActivity.open(holder.contactView.getContext(), item.getUser().getId(), item.getUser().getName(), item.getObjectId());
                break;
            default:
                SettingsFragment fragment = (SettingsFragment) target;
                AlertDialog alertDialog = (AlertDialog) payload;

                // The steps run in order: the dialog closes, the session logs out, the profile
                // refreshes, and only then does the NEW_NOTIFICATION local broadcast go out, so
                // the broadcast follows the logout call.
                alertDialog.dismiss();
                fragment.session.logout(fragment.getContext());
                fragment.refreshProfile();
                Intent intent = new Intent("NEW_NOTIFICATION");

                // getContext can return null once the fragment is detached, and in that case the
                // broadcast is skipped.
                if (fragment.getContext() != null) {
                    LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
                }
                break;
        }
    }
}
