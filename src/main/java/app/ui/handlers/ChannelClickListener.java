/*
 * Routes a click to one of several unrelated screens, chosen by the mode fixed at construction.
 * The target is untyped and is cast inside the matching branch, so a target whose class does not
 * fit its mode throws ClassCastException on the first click, not at construction. Any mode outside
 * 0 to 4 falls to the default branch, which expects a SignUpProfileFragment.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.filtered.events.EventsAdapter;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;

public final
class ChannelClickListener implements View.OnClickListener {

  public final Object target;
  public final int    mode;

  public ChannelClickListener(Object target, int mode) {
    this.mode   = mode;
    this.target = target;
  }

  @Override
  public
  void onClick(View v) {
    switch (mode) {
      case 0:
        ((StyledPlayerControlView) this.target).show();
        break;
      case 1: {
        FeedAuthorViewController.AuthorResponse response = (FeedAuthorViewController.AuthorResponse) this.target;
        FeedAuthorViewController controller = response.controller;
        // Builds the content id from the author's id and magazine URL and reports it to the
        // controller's listener as an item action.
        controller.listener.onTopMenuClick(FeedModel.FeedAction.ITEM,
            new ContentId(controller.author.getId(), response.controller.author.getMagazineUrl()));
        break;
      }
      case 2: {
        EventsAdapter.EventHolder holder = (EventsAdapter.EventHolder) this.target;
        // Opens the event at the holder's current absolute adapter position in the adapter's
        // contents list, with 1 as the open mode.
        ContentActivity.open(holder.adapter.contents.get(holder.getAbsoluteAdapterPosition()), 1,
            holder.itemView.getContext());
        break;
      }
      case 3: {
        NewProductUploadFragment fragment = (NewProductUploadFragment) this.target;
        // Records option 1 as selected; both rows are unchecked before the second row is
        // rechecked, so only the second row ends checked.
        fragment.selectedOption.set(1);
        UserRowView row = fragment.secondOptionRow;
        fragment.firstOptionRow.setRadioChecked(false);
        fragment.secondOptionRow.setRadioChecked(false);
        row.setRadioChecked(true);
        break;
      }
      case 4: {
        SettingsFragment fragment = (SettingsFragment) this.target;
        // Builds a normal channel on the spot whose content URL is the by-zone item list endpoint.
        Channel.ChannelTypes types = Channel.ChannelTypes.NORMAL_CHANNEL;
        Channel channel = new Channel("https://www.local-daily.example/~shared/do/api/mobile-app/",
            types, fragment.getContext());
        channel.setChannelType(types);
        channel.setContentUrl(new ApiURL("https://www.local-daily.example/~shared/do/api/mobile-app//item/list/by_zone/"));
        QualeBexSession session = fragment.session;
        String title;
        // The zone-based text is used only when the session, its user and the user's zone are all
        // non-null; otherwise the generic text is used, and the same text goes to both name and
        // title.
        if (session != null && session.getUser() != null && fragment.session.getUser().getZone() != null) {
          channel.setName("Notizie da " + fragment.session.getUser().getZone());
          title = "Notizie da " + fragment.session.getUser().getZone();
        } else {
          title = "Notizie dalla tua zona";
          channel.setName("Notizie dalla tua zona");
        }
        channel.setTitle(title);
        // Without a context nothing is tracked or started.
        if (fragment.getContext() != null) {
          ((MainAppLauncher) fragment.getContext().getApplicationContext()).getAnalytics()
              .trackScreen("Channel neighborhood");
          ChannelActivity.start(channel, fragment.getContext());
        }
        break;
      }
      default:
        ((SignUpProfileFragment) this.target).onGpsLocation();
        break;
    }
  }
}
