/*
 * Dispatches clicks for player controls, content forms, the feed wizard, avatar picking, billing
 * and settings. The mode given at construction picks an onClick branch and the untyped target is
 * cast to that branch's type, so a mismatch throws ClassCastException on click. The wizard and
 * avatar branches change state held on their activities or adapters, and the avatar branch also
 * ends its activity with a result; any mode above 5 opens bookmarks.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.util.Util;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.BookmarksActivity;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.SelectAvatarActivity;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;

public
final
class WizardClickListener implements View.OnClickListener {

  public final Object target;
  public final int    mode;

  public WizardClickListener(Object target, int mode) {
    this.mode   = mode;
    this.target = target;
  }

  @Override
  public
  void onClick(View v) {

    switch (mode) {
      case 0: {
        StyledPlayerControlView item = (StyledPlayerControlView) this.target;
        Player player = item.getPlayer();
        // Without a player the click does nothing and the controls stay shown.
        if (player != null) {
          TrackSelectionParameters trackSelectionParameters = player.getTrackSelectionParameters();
          // Clears audio track overrides and re-enables audio tracks, leaving other types as they
          // were.
          Util.castNonNull(player)
              .setTrackSelectionParameters(trackSelectionParameters.buildUpon()
                  .clearOverridesOfType(C.TRACK_TYPE_AUDIO).setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).build());
          String autoText = item.getResources().getString(R.string.exo_track_selection_auto);
          // The settings button's description becomes the auto label.
          item.findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings).setContentDescription(autoText);
          item.hide();
        }
        break;
      }
      case 1:
        ((NewContentAdapter.ContentFormHolder) this.target).actionView.callOnClick();
        break;
      case 2: {
        NewEventAdapter.ContentFormHolder holder = (NewEventAdapter.ContentFormHolder) this.target;
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        break;
      }
      case 3: {
        FeedWizardActivity activity = (FeedWizardActivity) this.target;
        // Advancing needs at least one selected feed, except from step 2 where it is always
        // allowed; for example step 0 with three selected feeds moves to step 1 and tracks "3".
        if (activity.step == 2 || !activity.selectedFeeds.isEmpty()) {
          int step = activity.step + 1;
          activity.step = step;
          if (step == 1) {
            QualeBexWebAnalytics analytics = ((MainAppLauncher) activity.getApplicationContext()).getAnalytics();
            analytics.trackEvent(15, 47, String.valueOf(activity.selectedFeeds.size()));
          } else if (step == 2) {
            QualeBexWebAnalytics analytics = ((MainAppLauncher) activity.getApplicationContext()).getAnalytics();
            analytics.trackEvent(15, 48, String.valueOf(activity.selectedFeeds.size()));
          } else if (step == 3) {
            QualeBexWebAnalytics analytics = ((MainAppLauncher) activity.getApplicationContext()).getAnalytics();
            analytics.trackEvent(15, 49, String.valueOf(activity.confirmedFeeds.size()));
          }
          // The screen is redrawn for the new step after the event is sent.
          activity.showCurrentStep();
        }
        break;
      }
      case 4: {
        SelectAvatarActivity.AvatarAdapter.AvatarHolder holder =
            (SelectAvatarActivity.AvatarAdapter.AvatarHolder) this.target;
        SelectAvatarActivity.AvatarAdapter adapter = holder.adapter;
        int previous = adapter.selectedPosition;
        // A value of -1 means no avatar was selected yet; otherwise the previous one is cleared
        // and its row refreshed while selectedPosition still holds its old index.
        if (previous > -1) {
          adapter.avatars.get(previous).selected = false;
          SelectAvatarActivity.AvatarAdapter current = holder.adapter;
          current.notifyItemChanged(current.selectedPosition);
        }
        // Records the tapped position and marks that avatar, showing its indicator directly
        // instead of rebinding the row.
        holder.adapter.selectedPosition = holder.getAbsoluteAdapterPosition();
        holder.adapter.avatars.get(holder.getAbsoluteAdapterPosition()).selected = true;
        holder.selectedIndicator.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        // Id and link are read from the activity's adapter at its selectedPosition, which is the
        // value just set when that adapter is the holder's own.
        SelectAvatarActivity.AvatarAdapter idAdapter = holder.adapter.activity.adapter;
        intent.putExtra("AVATAR_ID", idAdapter.avatars.get(idAdapter.selectedPosition).getId());
        SelectAvatarActivity.AvatarAdapter linkAdapter = holder.adapter.activity.adapter;
        intent.putExtra("AVATAR_LINK", linkAdapter.avatars.get(linkAdapter.selectedPosition).getLink());
        // The activity closes right after.
        holder.adapter.activity.setResult(Activity.RESULT_OK, intent);
        holder.adapter.activity.finish();
        break;
      }
      case 5: {
        PaySubscriptionEventListener listener = ((PayBillingFragment) this.target).eventListener;
        // Close is forwarded only when a listener is set.
        if (listener != null) {
          listener.onClose();
        }
        break;
      }
      default:
        BookmarksActivity.start(((SettingsFragment) this.target).getContext());
        break;
    }
  }
}
