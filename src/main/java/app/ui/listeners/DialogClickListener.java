/*
 * Dispatches a click to one of four behaviours chosen by an integer index set at construction,
 * casting the target to that branch's type. Two branches forward a tag stored on a row's itemView
 * to a listener: the content type of an event form row, or the channel of a channel row. One
 * branch asks a billing listener to sign. Any other index resends a sign-up user code unless a
 * send is already running.
 */
package app.ui.listeners;

import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.ChannelDetailHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;

/**
 * Click listener che esegue l'azione indicata dall'indice.
 */
public final class DialogClickListener implements View.OnClickListener {

  public final Object target;

  public final int action;


  public DialogClickListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }


  @Override
  public final void onClick(View view) {
    // Actions 0 to 2 expect specific target types. Any other value is treated as the resend-code
    // action.
    switch (action) {
      case 0: {
        final NewEventAdapter.ContentMapHolder contentMapHolder = (NewEventAdapter.ContentMapHolder) target;
        // TYPE_NULL keeps the soft keyboard from opening for the location field, so the tap goes
        // only to the selection flow that follows.
        contentMapHolder.locationInput.setInputType(InputType.TYPE_NULL);
        // The row's itemView tag must hold a NewContent.ContentType, or the cast throws.
        contentMapHolder.formListener.onItemSelected((NewContent.ContentType) contentMapHolder.itemView.getTag());
        return;
      }

      case 1: {
        final ChannelDetailHolder channelDetailHolder = (ChannelDetailHolder) target;
        // The itemView tag must hold the Channel bound to this row.
        channelDetailHolder.channelClickListener.onChannelClick((Channel) channelDetailHolder.itemView.getTag());
        return;
      }

      case 2: {
        final PayBillingFragment payBillingFragment = (PayBillingFragment) target;
        if (payBillingFragment.eventListener != null) {
          // Only called when the billing fragment has an event listener.
          payBillingFragment.eventListener.onSign();
        }
        return;
      }

      // Reinvio del codice utente
      default: {
        final SignUpUserCodeFragment fragment = (SignUpUserCodeFragment) target;
        // While a send is in flight the tap does nothing at all, not even the toast, which
        // prevents duplicate requests.
        if (!fragment.isSending) {
          Toast.makeText(fragment.getContext(), fragment.getString(R.string.user_code_confirm_resend), Toast.LENGTH_LONG).show();
          // The confirmation toast is shown before the resend request starts.
          fragment.sendUserCode(false);
        }
      }
    }
  }

}
