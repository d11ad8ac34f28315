/*
 * Dispatches a click by action number: a search entry picked in a bottom sheet, a dialog's dismiss
 * button, a feed author's profile, or, for any other value, a notification sender's profile.
 * Target and payload are cast per branch.
 */
package app.clicklisteners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.dataHolder.BottomSheetSearchHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

public final class SearchSheetClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final Object target;
    public final Object payload;

    public SearchSheetClickListener(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((BottomSheetSearchHolder) target).listener.onItemClick((String) payload);
                break;
            case 1:
                AlertDialog alertDialog = (AlertDialog) target;
                DialogActivity.DialogEventListener listener = (DialogActivity.DialogEventListener) payload;
                // The dialog closes first, then onDismiss is called rather than onConfirm; with a
                // null listener, the click only closes the dialog.
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
                break;
            case 2:
                ((FeedHolder) target).listener.onShowProfile(((FeedModel) payload).getSourceUserId());
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) target;
                View v = (View) payload;

                // The notification is chosen by the row's adapter position at click time.
                PublicProfileActivity.startActivity(v.getContext(), holder.adapter.notifications.get(holder.getBindingAdapterPosition()).getSourceUserId());
                break;
        }
    }
}
