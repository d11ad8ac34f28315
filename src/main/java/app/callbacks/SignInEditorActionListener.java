/*
 * Keyboard action listener for the email sign-in form: the Done action is always reported as
 * handled, and sign-in starts with the field contents only when both the email and the password
 * fields hold non-empty text.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

public final class SignInEditorActionListener implements TextView.OnEditorActionListener {
    public final SignInWithEmailFragment.SignInWithEmailAdapter adapter;

    public final AppCompatEditText emailField;

    public final AppCompatEditText passwordField;

    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;

        // Any other action returns false, so the system applies its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handled = true;

            // The text is not trimmed, so a field holding only spaces counts as filled.
            if (emailField.getText() != null && !emailField.getText().toString().isEmpty() && passwordField.getText() != null && !passwordField.getText().toString().isEmpty()) {
                SignInWithEmailFragment.signInWithEmail(adapter.fragment, emailField.getText().toString(), passwordField.getText().toString());
            }
        }

        return handled;
    }

    public SignInEditorActionListener(SignInWithEmailFragment.SignInWithEmailAdapter adapter, AppCompatEditText emailField, AppCompatEditText passwordField) {
        this.adapter = adapter;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }
}
