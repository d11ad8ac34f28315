/*
 * Inherits everything from SignUpUploadCallback: progress, the stored reply and the single report
 * at completion run just as they do there.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/** Observes the Google sign-up sent with its picture (see SignUpUploadCallback). */
public final class GoogleSignUpUploadCallback extends SignUpUploadCallback {
    public GoogleSignUpUploadCallback(SignUpProfileFragment fragment, String[] responseHolder) {
        super(fragment, responseHolder);
    }
}
