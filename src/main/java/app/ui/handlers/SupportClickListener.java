/*
 * Dispatches a click by a constant mode that selects the onClick branch; the target is cast to the
 * type that branch needs, throwing ClassCastException if they differ. Branches turn off subtitles
 * in the player, pass selections or close events to listeners, post a comment, toggle a filter
 * radio, or open a web FAQ or the privacy screen; any mode above 7 opens the privacy screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetCloseHolder;
import it.qualebex.qualebex.ui.filtered.holder.FilterRadioHolder;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;

public
final
class SupportClickListener implements View.OnClickListener {

  public final Object target;
  public final int    mode;

  public SupportClickListener(Object target, int mode) {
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
        // Without a player nothing changes and the controls stay visible.
        if (player != null) {
          TrackSelectionParameters trackSelectionParameters = player.getTrackSelectionParameters();
          // Clearing text overrides and ignoring every selection flag except forced leaves only
          // forced subtitle tracks selectable, which turns ordinary subtitles off.
          player.setTrackSelectionParameters(trackSelectionParameters.buildUpon()
              .clearOverridesOfType(C.TRACK_TYPE_TEXT).setIgnoredTextSelectionFlags(~C.SELECTION_FLAG_FORCED).build());
          item.hide();
        }
        break;
      }
      case 1:
        ((NewContentAdapter.NewContentFormListener) this.target).onItemSelected(NewContent.ContentType.GPS);
        break;
      case 2: {
        NewEventAdapter.ContentLabelHolder holder = (NewEventAdapter.ContentLabelHolder) this.target;
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        break;
      }
      case 3: {
        SupportActivity activity = (SupportActivity) this.target;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The FAQ page opens in whichever app handles ACTION_VIEW for that URL.
        intent.setData(Uri.parse("https://www.media-group.example/faq/"));
        activity.startActivity(intent);
        break;
      }
      case 4: {
        CommentsFragment fragment = (CommentsFragment) this.target;
        // Sends the input's current text as it is; no trimming or empty check happens here.
        fragment.sendComment(fragment.commentInput.getText().toString());
        break;
      }
      case 5:
        ((BottomSheetCloseHolder) this.target).listener.onItemClose();
        break;
      case 6: {
        CompoundButton radioButton = ((FilterRadioHolder) this.target).radioButton;
        // Flips the radio's checked state, so a second tap on a checked row unchecks it.
        radioButton.setChecked(!radioButton.isChecked());
        break;
      }
      case 7: {
        PaySubscriptionEventListener listener = ((PayBillingFragment) this.target).eventListener;
        // Close is forwarded only when a listener has been set.
        if (listener != null) {
          listener.onClose();
        }
        break;
      }
      default:
        CookiesPrivacyActivity.start(((SettingsFragment) this.target).getContext());
        break;
    }
  }

}
