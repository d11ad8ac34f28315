/*
 * Dispatches a click by the int mode given at construction: each mode picks one branch of onClick,
 * and the untyped target is cast to that branch's class. A mismatched target throws
 * ClassCastException only when the view is clicked. Branches hand the click to player controls,
 * form listeners, adapters or fragments, and several open a new activity; any mode above 10 or
 * below 0 reaches the notification branch.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.activities.EditUserFollowActivity;
import it.qualebex.qualebex.ui.activities.EditZoneActivity;
import it.qualebex.qualebex.ui.activities.UsersListActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsAdapter;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;

public
final
class ContentClickListener implements View.OnClickListener {

  public final Object target;
  public final int    mode;

  public ContentClickListener(Object target, int mode) {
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
      case 1:
        ((NewContentAdapter.NewContentFormListener) this.target).sendData();
        break;
      case 2:
        ((OnBoardingAdapter) this.target).eventListener.onSkipButton();
        break;
      case 3:
        EditUserFollowActivity.start((EditZoneActivity) this.target);
        break;
      case 4: {
        CommentHolder holder = (CommentHolder) this.target;
        // Forwards the comment stored as the item view's tag together with the holder's absolute
        // position.
        holder.listener.onLongClick((Comment) holder.itemView.getTag(), holder.getAbsoluteAdapterPosition());
        break;
      }
      case 5: {
        FeedAuthorViewController.AuthorResponse response = (FeedAuthorViewController.AuthorResponse) this.target;
        // Opens the author's URL in an external browser, using the author view's context.
        RecommendationsLauncher.openInExternalBrowser(response.controller.authorView.getContext(),
            response.controller.author.getAuthorUrl());
        break;
      }
      case 6: {
        SearchContentsAdapter.ContentHolder holder = (SearchContentsAdapter.ContentHolder) this.target;
        // The contents list sits one below the adapter position: adapter position 1 opens contents
        // index 0.
        ContentActivity.open(holder.adapter.contents.get(holder.getAbsoluteAdapterPosition() - 1), 1,
            holder.itemView.getContext());
        break;
      }
      case 7: {
        NewProductUploadFragment fragment = (NewProductUploadFragment) this.target;
        // Records option 0; both rows are cleared and then the first row is rechecked, so only it
        // stays checked.
        fragment.selectedOption.set(0);
        UserRowView row = fragment.firstOptionRow;
        row.setRadioChecked(false);
        fragment.secondOptionRow.setRadioChecked(false);
        row.setRadioChecked(true);
        break;
      }
      case 8: {
        SettingsFragment fragment = (SettingsFragment) this.target;
        QualeBexSession session = fragment.session;
        // The zone-specific title is used only when the session, its user and the zone are all
        // non-null.
        String title = session != null && session.getUser() != null && fragment.session.getUser().getZone() != null
            ? "Utenti da " + fragment.session.getUser().getZone()
            : "Utenti dalla tua zona";
        // Tracking and the activity start are skipped when the fragment has no context.
        if (fragment.getContext() != null) {
          ((MainAppLauncher) fragment.getContext().getApplicationContext()).getAnalytics()
              .trackScreen("channel neighborhood");
          UsersListActivity.start(fragment.getContext(), title);
        }
        break;
      }
      case 9:
        ((SignUpProfileFragment) this.target).onLocationPicker();
        break;
      case 10: {
        UserProfileFragment fragment = (UserProfileFragment) this.target;
        // Focus and keyboard are requested only while the edit field is enabled; on a disabled
        // field the click does nothing.
        if (fragment.editField.isEnabled()) {
          fragment.editField.requestFocus();
          fragment.showKeyboard();
        }
        break;
      }
      default: {
        NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.target;
        // Uses the binding adapter position, the position within this adapter, both to fetch the
        // notification and to refresh its row.
        Notification notification = (Notification) holder.adapter.notifications.get(holder.getBindingAdapterPosition());
        String url = notification.getContentId().getUrl();
        // Marks it read and refreshes its row before leaving, so the row redraws with its read
        // state.
        notification.setRead(true);
        holder.adapter.notifyItemChanged(holder.getBindingAdapterPosition());
        // Opens the URL from the notification's content id with open mode 9.
        ContentActivity.openUrl(url, 9, v.getContext());
        break;
      }
    }
  }

}
