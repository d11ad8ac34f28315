/*
 * Restyles a confirm button while the field it is attached to changes. In SignInWithEmailFragment
 * that field is the email field, and the button looks active only when this text and the given
 * password field are both non-empty. Only afterTextChanged does work: it sets the button's text
 * colour and its container's background. The other two TextWatcher callbacks are empty. Nothing
 * here calls setEnabled, so the button's clickability is unchanged.
 */
package it.qualebex.qualebex.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.callbacks.TextColorUtilsKt;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

public final class EmailCredentialsWatcher implements TextWatcher {

    public final LinearLayout confirmContainer;

    /**
     * The second field that must also hold text. It is only read here and never changed.
     */
    public final AppCompatEditText passwordField;

    public final QualeBexTextView confirmButton;

    public final View rootView;

    @Override
    public final void afterTextChanged(Editable s) {
        // s is the watched text after the edit, and the password text is read at this same moment.
        // Text made only of spaces counts as non-empty, so " " in both fields shows the button as
        // active.
        if (!s.toString().isEmpty() && passwordField.getText() != null && !passwordField.getText().toString().isEmpty()) {
            TextColorUtilsKt.setTextColorFromResource(rootView, R.color.buttonActiveTextColor, confirmButton);
            // The drawable is looked up again from the root view's context on every edit.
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

    public EmailCredentialsWatcher(final AppCompatEditText passwordField, final QualeBexTextView confirmButton, final View rootView, final LinearLayout confirmContainer) {
        this.passwordField = passwordField;
        this.confirmButton = confirmButton;
        this.rootView = rootView;
        this.confirmContainer = confirmContainer;
    }
}
