/*
 * Inflates the generic dialog layout, fills its views from the arguments and wraps it in an
 * AlertDialog whose buttons and cancel route to the listener. Each call builds a new dialog and
 * stores it in the public dialog field, replacing the reference to any earlier one without
 * dismissing it.
 */
package it.qualebex.qualebex.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import android.app.AlertDialog;

import app.clicklisteners.GenericClickListener;
import app.clicklisteners.SearchSheetClickListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Base activity that shows the app's generic dialog: an icon, a title, a description and a
 * confirm and a cancel button, reported to a {@link DialogEventListener}.
 */
public class DialogActivity extends CoreActivity
{
    /** Told which button closed the dialog; onDismiss also when it is cancelled. */
    public interface DialogEventListener
    {
        void onConfirm();

        void onDismiss();
    }

    public AlertDialog dialog;

    public void showDialog(Drawable icon, String title, String description, String confirm, String cancel, final DialogEventListener listener)
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_generic, null);
        ImageView iconView = view.findViewById(R.id.generic_dialog_icon);
        // A null icon hides the image view, so the layout keeps no empty slot.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((QualeBexTextView) view.findViewById(R.id.generic_dialog_title)).setText(title);
        QualeBexTextView descView = view.findViewById(R.id.generic_dialog_desc);
        descView.setText(description);
        // Null and "" both hide the description.
        descView.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        QualeBexTextView confirmView = view.findViewById(R.id.generic_dialog_confirm);
        QualeBexTextView cancelView = view.findViewById(R.id.generic_dialog_cancel);
        confirmView.setText(confirm);
        cancelView.setText(cancel);

        // Built before the click listeners, which are given this exact dialog instance.
        final AlertDialog shown = new AlertDialog.Builder(this).setView(view).create();
        confirmView.setOnClickListener(new GenericClickListener(shown, listener, 1));
        cancelView.setOnClickListener(new SearchSheetClickListener(shown, listener, 1));
        // Back or a tap outside cancels, and the listener hears onDismiss as from the cancel button.
        shown.setOnCancelListener(d -> {
            // listener may be null; then cancelling only closes the dialog.
            if (listener != null) listener.onDismiss();
        });
        // Stored before show, so dialog already refers to this dialog while it is on screen.
        dialog = shown;
        shown.show();
    }
}
