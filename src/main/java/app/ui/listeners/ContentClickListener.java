/*
 * Dispatches a click by an integer index fixed at construction, and each branch casts the shared
 * target to the type it needs. The branches re-trigger the new-content position button, reset the
 * event form's position section, open a reply through the comments fragment, or ask a billing
 * listener to sign and restore. Any other index marks a notification read before opening its
 * content. The index and target type must match, since a wrong cast only fails when the view is
 * tapped.
 */
package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

/**
 * Click listener che esegue l'azione indicata dall'indice.
 */
public final class ContentClickListener implements View.OnClickListener {

  /**
   * Object cast by the selected branch; its required type depends entirely on the action value.
   */
  public final Object target;

  /**
   * Branch selector read once per click; fixed after construction.
   */
  public final int action;


  public ContentClickListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }


  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        final NewContentAdapter.ContentMapHolder contentMapHolder = (NewContentAdapter.ContentMapHolder) target;
        // Delegates to the position button's own handler, so both entry points share one code
        // path.
        contentMapHolder.selectPositionButton.callOnClick();
        return;
      }

      case 1: {
        final NewEventAdapter.ContentMapHolder contentMapHolder = (NewEventAdapter.ContentMapHolder) target;

        // Same reset as ActionClickListener action 0, applied here to the event adapter's holder
        // type.
        contentMapHolder.positionFormLayout.setVisibility(View.VISIBLE);
        contentMapHolder.mapContainer.setVisibility(View.GONE);
        contentMapHolder.selectPositionButton.setVisibility(View.VISIBLE);

        contentMapHolder.positionValue.setValue("");

        // svuota il form della posizione passando stringhe vuote
        contentMapHolder.setFormEdit("", "", null);
        return;
      }

      case 2: {
        final CommentsFragment commentsFragment = (CommentsFragment) target;
        commentsFragment.onReplyClick(null);
        return;
      }

      case 3: {
        final PayBillingFragment payBillingFragment = (PayBillingFragment) target;
        // Skipped when no event listener is attached to the billing fragment.
        if (payBillingFragment.eventListener != null) {
          payBillingFragment.eventListener.onSignAndRestore();
        }
        return;
      }

      default: {
        // Every index other than 0 to 3 lands here and must be given a notifications row holder.
        final NotificationsAdapter.NotificationsHolder notificationsHolder = (NotificationsAdapter.NotificationsHolder) target;
        // The notification is marked read and its row refreshed before the content opens. Both
        // position reads happen in the same click. A row with no position (while the list
        // changes) ignores the tap.
        if (notificationsHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        // Indexes the adapter's own notification list with the bound position, so the list and the
        // displayed rows must stay in step.
        final Notification notification = notificationsHolder.adapter.notifications.get(notificationsHolder.getBindingAdapterPosition());
        notification.setRead(true);
        // Re-binds only this row so it reflects the new read flag without refreshing the whole
        // list.
        notificationsHolder.adapter.notifyItemChanged(notificationsHolder.getBindingAdapterPosition());

        // The tapped view's context is used to open the content URL.
        ContentActivity.openUrl(notification.getContentId().getUrl(), 9, view.getContext());
      }
    }
  }

}
