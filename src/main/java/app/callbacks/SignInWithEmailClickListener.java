/*
 * Click listener for the email sign-in button that starts sign-in with the field contents only
 * when both email and password are non-empty; otherwise the click does nothing and no error is
 * shown. The check is the same as the keyboard Done path in SignInEditorActionListener, so both
 * entry points accept the same input.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;

public final class SignInWithEmailClickListener implements View.OnClickListener {
    public final SignInWithEmailFragment.SignInWithEmailAdapter adapter;

    public final AppCompatEditText emailField;

    public final AppCompatEditText passwordField;

    public final void onClick(View view) {
        if (emailField.getText() != null && !emailField.getText().toString().isEmpty() &&
                passwordField.getText() != null && !passwordField.getText().toString().isEmpty()) {
            SignInWithEmailFragment.signInWithEmail(adapter.fragment, emailField.getText().toString(),
                    passwordField.getText().toString());
        }
    }

    public SignInWithEmailClickListener(SignInWithEmailFragment.SignInWithEmailAdapter
                                                adapter, AppCompatEditText emailField, AppCompatEditText passwordField) {
        this.adapter = adapter;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }
}
