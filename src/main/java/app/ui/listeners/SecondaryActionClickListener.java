/*
 * Handles a click with a holder and an extra argument; the integer index chosen at construction
 * picks the branch and both casts. The branches hide the keyboard before reporting a calendar
 * row's type, flip a wizard row's follow state, expand or collapse a profile bio, or open an
 * event's website. Any other index starts the dislike screen for a content id. Several branches
 * keep toggled state on the holder, read it first and flip it last, so the order of the updates
 * matters.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Click listener che esegue l'azione indicata dall'indice, usando due oggetti di contesto.
 */
public final class SecondaryActionClickListener implements View.OnClickListener {

  /**
   * Primary object, cast by branch.
   */
  public final Object holder;
  /**
   * Second object, whose type likewise depends on action.
   */
  public final Object arg;

  public final int action;


  public SecondaryActionClickListener(Object holder, Object arg, int action) {
    this.action = action;
    this.holder = holder;
    this.arg = arg;
  }


  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        final NewEventAdapter.ContentCalendarHolder contentCalendarHolder = (NewEventAdapter.ContentCalendarHolder) holder;
        final NewEventAdapter.NewEventFormListener newEventFormListener = (NewEventAdapter.NewEventFormListener) arg;

        // The keyboard is hidden before the row's content type, taken from its itemView tag, is
        // reported.
        newEventFormListener.onHideKeyboard();
        newEventFormListener.onItemSelected((NewContent.ContentType) contentCalendarHolder.itemView.getTag());
        return;
      }

      case 1: {
        final FeedWizardHolder feedWizardHolder = (FeedWizardHolder) holder;
        final FeedModel feedModel = (FeedModel) arg;

        // When the follow button is hidden the tap is a no-op.
        if (feedWizardHolder.followButton.getVisibility() == View.VISIBLE) {
          // updateFollowButton receives the state from before the tap; isFollow only flips at the
          // end.
          feedWizardHolder.updateFollowButton(feedWizardHolder.isFollow);
          // Without a wizard listener the model is neither notified nor changed, yet isFollow
          // still flips.
          if (feedWizardHolder.wizardClickListener != null) {
            feedWizardHolder.wizardClickListener.onListClick(feedModel);
            // The flag is flipped after the call, so onListClick sees the subscription from before
            // the tap.
            feedModel.setIsSubscribe(!feedModel.isSubscribe());
          }
          feedWizardHolder.isFollow = !feedWizardHolder.isFollow;
        }
        return;
      }

      case 2: {
        final PublicProfileActivity publicProfileActivity = (PublicProfileActivity) holder;
        final QualeBexTextView textView = (QualeBexTextView) arg;

        final RelativeLayout.LayoutParams params = publicProfileActivity.bioLayoutParams;
        // The shared params object is updated in place from the state before the tap, then applied
        // to the text view.
        publicProfileActivity.updateBioLayoutParams(params, publicProfileActivity.bioExpanded);

        textView.setLayoutParams(params);
        // The rotation also reads the flag from before the tap: 180 degrees when the bio was
        // expanded, 0 when it was collapsed.
        view.setRotation(publicProfileActivity.bioExpanded ? 180f : 0f);

        // Flipped last, so both reads above see the same previous value.
        publicProfileActivity.bioExpanded = !publicProfileActivity.bioExpanded;
        return;
      }

      case 3: {
        final FeedEventHolder feedEventHolder = (FeedEventHolder) holder;
        final EventInfo eventInfo = (EventInfo) arg;
        // The link controller opens the event's website as given.
        feedEventHolder.linkRedirectCtrl.openLink(eventInfo.getWebSite());
        return;
      }

      default: {
        final LikeViewCtrl likeViewCtrl = (LikeViewCtrl) holder;
        final View likeView = (View) arg;
        // Without a contentId the dislike screen is not started.
        if (likeViewCtrl.contentId != null){
          DislikeActivity.start(likeViewCtrl.contentId, likeView.getContext());
        }
        return;
      }
    }
  }
}
