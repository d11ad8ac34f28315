/*
 * Adds nothing to SignUpUploadCallback: progress, the stored reply and the hand-over at completion
 * all run as they do in the parent.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/** Observes the Facebook sign-up sent with its picture (see SignUpUploadCallback). */
public final class FacebookSignUpUploadCallback extends SignUpUploadCallback {
    public FacebookSignUpUploadCallback(SignUpProfileFragment fragment, String[] responseHolder) {
        super(fragment, responseHolder);
    }
}
