/*
 * Sends a click, by selector, to one of ten actions on the target, casting it to the type each
 * branch expects; any other selector opens a fixed dossier channel. The branches pass row tags to
 * content-type or channel listeners, open the privacy page in a browser, forward clicks to an
 * adapter or a feed row, fetch a guest token, start sign-in, submit the profile, or build that
 * channel. Only the adapter branch checks the target for null.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.callbacks.GuestTokenCallback;

import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.fragments.blocks.PremiumNewsDoubleFragment;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                NewDiscussionAdapter.ContentLabelHolder contentLabelHolder = (NewDiscussionAdapter.ContentLabelHolder) target;
                contentLabelHolder.listener.onItemSelected((NewContent.ContentType)
                        contentLabelHolder.itemView.getTag());
                return;
            case 1:
                ((NewProductAdapter.NewProductFormListener) target).onItemSelected(NewContent.ContentType.GPS);
                return;
            case 2:
                ChannelHolder channelHolder = (ChannelHolder) target;
                channelHolder.channelListener.onChannelClick((Channel) channelHolder.itemView.getTag());
                return;
            case 3:
                CookiesPrivacyActivity cookiesPrivacyActivity = (CookiesPrivacyActivity) target;
                // ACTION_VIEW with a web address lets the system pick the app that shows the
                // privacy page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/privacy-applicazioni"));
                cookiesPrivacyActivity.startActivity(intent);
                return;
            case 4:
                ContentAdapter contentAdapter = (ContentAdapter) target;
                // A null adapter makes the click do nothing instead of throwing.
                if (contentAdapter != null) {
                    contentAdapter.onActionClick();
                }
                return;
            case 5:
                FeedProfileHolder feedProfileHolder = (FeedProfileHolder) target;
                feedProfileHolder.itemView.callOnClick();
                return;
            case 6:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // The progress container is shown before the fetch starts. The callback receives
                // the fragment so it can respond once the token request completes.
                settingsFragment.progressContainer.setVisibility(View.VISIBLE);
                settingsFragment.guestSessionCtrl.fetchGuestToken(
                        new GuestTokenCallback(settingsFragment));
                return;
            case 7:
                ((SignUpFragment) target).eventListener.signIn();
                return;
            case 8:
                UserProfileFragment userProfileFragment = (UserProfileFragment) target;
                // The confirm button's enabled state acts as the gate, so a tap while it is
                // disabled submits nothing.
                if (userProfileFragment.confirmButton.isEnabled()) userProfileFragment.submitProfile();
                return;
            default:
                PremiumNewsDoubleFragment premiumNewsDoubleFragment = (PremiumNewsDoubleFragment) target;
                Channel channel = new Channel(
                        "https://www.local.example/~shared/do/api/mobile-app/",
                        Channel.ChannelTypes.NORMAL_CHANNEL,
                        premiumNewsDoubleFragment.getContext()
                );
                // The channel type is given to the constructor and set again here. The content URL
                // adds a model parameter to the item list path, and the name and title label the
                // channel before the fragment opens it.
                channel.setChannelType(Channel.ChannelTypes.NORMAL_CHANNEL);
                channel.setContentUrl(new ApiURL(
                        "https://www.local.example/~shared/do/api/mobile-app//item/list/",
                        new ApiURL.Parameter("model", "approfondimento")
                ));
                channel.setName("dossier");
                channel.setTitle("Dossier");
                premiumNewsDoubleFragment.openChannel(channel);
        }
    }

    public ShortcutClickListener(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
