/*
 * Runs one of four click actions selected by an integer index set at construction, casting the
 * target to the type that branch needs. Two branches disable keyboard input on a form field and
 * then report a content type to the form listener. One branch asks a billing listener to close.
 * Any other index opens the preferences screen from a settings fragment.
 */
package app.ui.listeners;

import android.text.InputType;
import android.view.View;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * Click listener che esegue l'azione indicata dall'indice.
 */
public final class FragmentClickListener implements View.OnClickListener {

  public final Object target;

  public final int action;


  public FragmentClickListener(Object target, int action) {
    this.action = action;
    this.target = target;
  }


  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        final NewContentAdapter.ContentFormHolder contentFormHolder = ((NewContentAdapter.ContentFormHolder) target);
        // TYPE_NULL keeps the soft keyboard closed, so the tap only triggers the selection
        // reported next.
        contentFormHolder.inputField.setInputType(InputType.TYPE_NULL);
        // The itemView tag must hold a NewContent.ContentType.
        contentFormHolder.formListener.onItemSelected((NewContent.ContentType) contentFormHolder.itemView.getTag());
        return;
      }

      case 1: {
        final NewEventAdapter.ContentFormHolder contentFormHolder = ((NewEventAdapter.ContentFormHolder) target);
        contentFormHolder.positionField.setInputType(InputType.TYPE_NULL);
        // The event form always reports POSITION here, unlike the content form branch, which reads
        // the type from the row tag.
        contentFormHolder.formListener.onItemSelected(NewContent.ContentType.POSITION);
        return;
      }

      case 2: {
        final PayBillingFragment payBillingFragment = ((PayBillingFragment) target);
        // The billing listener may be absent; the tap is then a no-op.
        if (payBillingFragment.eventListener != null) {
          payBillingFragment.eventListener.onClose();
        }
        return;
      }

      default: {
        final SettingsFragment settingsFragment = ((SettingsFragment) target);
        // getContext returns null while the fragment is detached, and the tap is then ignored.
        if (settingsFragment.getContext() != null) {
          PreferenceActivity.start(settingsFragment.getContext());
        }
      }
    }
  }

}
