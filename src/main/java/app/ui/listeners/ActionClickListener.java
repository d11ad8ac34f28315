/*
 * Routes one click to one of several behaviours, chosen by an integer action index fixed at
 * construction. Each branch casts the untyped target to the type it expects. The branches reset
 * the new-content position form, report a GPS pick to the event form listener, open a send chooser
 * for a support message with device details, replay a feed row's click, or ask a billing
 * fragment's listener to close. The caller must pair index and target type correctly, because a
 * mismatch only shows up as a ClassCastException when the view is tapped.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;

/**
 * Click listener che esegue l'azione indicata dall'indice.
 */
public final class ActionClickListener implements View.OnClickListener {

  /**
   * Object that the chosen branch casts to its expected type; the listener keeps it reachable for
   * as long as the listener itself is held.
   */
  public final Object target;

  /**
   * Selects the branch in onClick and never changes after construction.
   */
  public final int action;


  public ActionClickListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }


  @Override
  public final void onClick(View view) {
    // Each action index expects its own target type. Values other than 0 to 4 treat target as an
    // AlertDialog to dismiss.
    switch (action) {
      case 0: {
        final NewContentAdapter.ContentMapHolder contentMapHolder = (NewContentAdapter.ContentMapHolder) target;

        // Shows the manual position form and hides the map, putting the holder back in the state
        // it had before a position was chosen.
        contentMapHolder.positionFormLayout.setVisibility(View.VISIBLE);
        contentMapHolder.mapContainer.setVisibility(View.GONE);
        contentMapHolder.selectPositionButton.setVisibility(View.VISIBLE);

        // Clears the stored position value before the form fields are emptied, so an earlier pick
        // does not survive the reset.
        contentMapHolder.positionValue.setValue("");

        // svuota il form della posizione passando stringhe vuote
        contentMapHolder.setFormEdit("", "", null);
        return;
      }

      case 1: {
        final NewEventAdapter.NewEventFormListener newEventFormListener = (NewEventAdapter.NewEventFormListener) target;
        // Always reports GPS as the selected type; the clicked view is not consulted.
        newEventFormListener.onItemSelected(NewContent.ContentType.GPS);
        return;
      }

      case 2: {
        final SupportActivity supportActivity = (SupportActivity) target;
        // informazioni sul dispositivo aggiunte in coda alla mail di supporto
        String deviceInfo = "\n\n\n\n" + " -------- Non Cancellare --------" + "\n";
        // Appends the SDK level and the device model, separated by a slash, after a fixed tag
        // line.
        deviceInfo = deviceInfo + "[NewsApp/7.1.1/208] " + Build.VERSION.SDK_INT + "/" + Build.MODEL;

        final Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(String.format("%s %s", "mailto:", "feedback@app.example")));
        // setType also clears any data Uri set earlier, and the wildcard type lets any app
        // handling ACTION_SEND appear in the chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        intent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
        // Wrapping the intent in a chooser makes the user pick the sending app each time.
        supportActivity.startActivity(Intent.createChooser(intent, "Invia"));
        return;
      }

      case 3: {
        final FeedHolder feedHolder = (FeedHolder) target;
        // Runs the row's own click handler, so tapping this child acts like tapping the whole feed
        // row.
        feedHolder.itemView.callOnClick();
        return;
      }

      case 4: {
        final PayBillingFragment payBillingFragment = (PayBillingFragment) target;
        // The event listener is optional; with none attached the tap does nothing.
        if (payBillingFragment.eventListener != null) {
          payBillingFragment.eventListener.onClose();
        }
        return;
      }

      default: {
        final AlertDialog dialog = (AlertDialog) target;
        dialog.dismiss();
      }
    }
  }

}
