/*
 * Restyles a confirm button from one field's text. After each edit, the button's text colour and
 * its container's background switch to the active resources when the text is non-empty and to the
 * deactivated ones when it is empty. No second field is checked, so one typed character is enough
 * for the active look.
 */
package it.qualebex.qualebex.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.callbacks.TextColorUtilsKt;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class PasswordFieldWatcher implements TextWatcher {

    public final LinearLayout confirmContainer;

    public final QualeBexTextView confirmButton;

    public final View rootView;

    @Override
    public final void afterTextChanged(Editable s) {
        // Any non-empty text counts, including a single space. Deleting the last character
        // switches back to the deactivated style.
        if (!s.toString().isEmpty()) {
            TextColorUtilsKt.setTextColorFromResource(rootView, R.color.buttonActiveTextColor, confirmButton);
            confirmContainer.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_active));
        } else {
            TextColorUtilsKt.setTextColorFromResource(rootView, R.color.buttonDeactivatedTextColor, confirmButton);
            confirmContainer.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.button_deactivated));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The watched field itself is not stored. Its text is seen only through the Editable passed to
     * afterTextChanged.
     */
    public PasswordFieldWatcher(final QualeBexTextView confirmButton, final View rootView, final LinearLayout confirmContainer) {
        this.confirmButton = confirmButton;
        this.rootView = rootView;
        this.confirmContainer = confirmContainer;
    }
}
