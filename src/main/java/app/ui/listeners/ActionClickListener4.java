/*
 * Routes a click to one of nine actions, picked by the selector fixed at construction, and each
 * action works on the target cast to the type that branch expects. The cast happens when the click
 * arrives, so a target whose type does not match its selector throws ClassCastException only when
 * the view is tapped. Any selector outside 0 to 7 falls to the walkthrough branch. The listener
 * keeps no state beyond its two final fields, so one instance can serve repeated clicks.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;

public final class ActionClickListener4 implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                NewDiscussionAdapter.ContentFormHolder contentFormHolder = (NewDiscussionAdapter.ContentFormHolder) target;
                contentFormHolder.formButton.callOnClick();
                return;
            case 1:
                NewProductAdapter.ContentFormHolder productFormHolder = (NewProductAdapter.ContentFormHolder) target;
                // TYPE_NULL marks the field as taking no typed text, so the tap is handed to the
                // selection listener instead.
                productFormHolder.formInput.setInputType(InputType.TYPE_NULL);
                productFormHolder.listener.onItemSelected((NewContent.ContentType)
                        productFormHolder.itemView.getTag());
                return;
            case 2:
                ContactUserActivity contactUserActivity = (ContactUserActivity) target;
                // Hides the clicked view itself. The activity is finished only when its
                // finishOnDismiss flag is set; otherwise it stays open with the view gone.
                view.setVisibility(View.GONE);
                if (contactUserActivity.finishOnDismiss) {
                    contactUserActivity.finish();
                }
                return;
            case 3:
                ((AlertDialog) target).dismiss();
                return;
            case 4:
                NewDiscussionUploadFragment fragment = (NewDiscussionUploadFragment) target;
                // Records row 0 as selected, clears both radios and then checks the first one, so
                // only the first row ends up checked whatever was checked before.
                fragment.selectedRow.set(0);
                fragment.firstRow.setRadioChecked(false);
                fragment.secondRow.setRadioChecked(false);
                fragment.firstRow.setRadioChecked(true);
                return;
            case 5:
                ResetUserCodeFragment resetUserCodeFragment = (ResetUserCodeFragment) target;
                // The click is ignored while a request is already in progress, which stops
                // repeated taps from queuing several resends and toasts.
                if (!resetUserCodeFragment.requesting) {
                    Toast.makeText(resetUserCodeFragment.getContext(), resetUserCodeFragment.getString(R.string.user_code_confirm_resend), Toast.LENGTH_LONG).show();
                    resetUserCodeFragment.requestUserCode(false);
                }
                return;
            case 6:
                ((SignUpFragment) target).eventListener.onSkipButton();
                return;
            case 7:
                MapActivity mapActivity = (MapActivity) target;
                mapActivity.onBackPressed();
                return;
            default:
                WalkthroughDialog walkthroughDialog = (WalkthroughDialog) target;
                walkthroughDialog.dismiss();
                // The event hook is static and may be unset, so it is read into a local, checked
                // for null and fired only after the dialog has been dismissed.
                WalkthroughDialog.WalkthroughDialogEvent event = WalkthroughDialog.dialogEvent;
                if (event != null) {
                    event.onDismiss();
                }
                return;
        }
    }

    /**
     * Arguments come as (target, selector), and target must be of the type that the selector's
     * branch casts to.
     */
    public ActionClickListener4(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
