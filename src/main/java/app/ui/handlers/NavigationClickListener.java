/*
 * Dispatches a click by the mode fixed at construction: the mode selects a branch in onClick and
 * the untyped target is cast to that branch's class, throwing ClassCastException on mismatch.
 * Branches forward taps to the player's settings button, form holders' listeners, the support and
 * comments screens, or open the gallery and contact activities; any mode beyond 5 lands on the
 * contact branch.
 */
package app.ui.handlers;

import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.settings.ContactUsActivity;

public
final
class NavigationClickListener implements View.OnClickListener {

  public final Object target;
  public final int    mode;

  public NavigationClickListener(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public
  void onClick(View v) {
    switch (mode) {
      case 0: {
        // the settings button opens the library's speed / audio menu
        ((StyledPlayerControlView) this.target).findViewById(com.google.android.exoplayer2.ui.R.id.exo_settings).performClick();
        break;
      }
      case 1: {
        NewContentAdapter.ContentLabelHolder holder = (NewContentAdapter.ContentLabelHolder) this.target;
        // The content type travels in the item view's tag, so that tag must be a
        // NewContent.ContentType.
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        break;
      }
      case 2: {
        NewEventAdapter.ContentFormHolder holder = (NewEventAdapter.ContentFormHolder) this.target;
        // TYPE_NULL makes the field non-editable before the selection is handed on.
        holder.inputField.setInputType(InputType.TYPE_NULL);
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        break;
      }
      case 3: {
        // The hidden density view shows after repeated taps
        SupportActivity activity = (SupportActivity) this.target;
        // Taps one to three raise tapCount to 3; the fourth shows the view and resets the count to
        // 0, so the cycle starts over.
        int tapCount = activity.tapCount;
        if (tapCount == 3) {
          activity.findViewById(R.id.main_density).setVisibility(View.VISIBLE);
          activity.tapCount = 0;
        } else {
          activity.tapCount = tapCount + 1;
        }
        break;
      }
      case 4: {
        CommentsFragment fragment = (CommentsFragment) this.target;
        // The sign check runs only when the fragment sits in a ContentActivity; elsewhere the
        // click is ignored.
        if (fragment.getActivity() instanceof ContentActivity) {
          ((ContentActivity) fragment.getActivity()).isSign();
        }
        break;
      }
      case 5:
        // The target is the content details itself; its image opens in the gallery.
        GalleryActivity.start(((ContentDetails) this.target).getImage(), v.getContext());
        break;
      default: {
        SettingsFragment fragment = (SettingsFragment) this.target;
        if (fragment.getContext() != null) {
          ContactUsActivity.start(fragment.getContext());
        }
        break;
      }
    }
  }

}
