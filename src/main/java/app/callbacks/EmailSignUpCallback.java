/*
 * Forwards the parsed sign-up reply to SignUpProfileFragment unchanged: a success hands over the
 * user, a failure the message. The callback keeps no state of its own.
 */
package app.callbacks;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.network.CoreController;

/**
 * The answer to a e-mail or phone sign-up without a picture: the new user, or the error to show.
 */
public final class EmailSignUpCallback implements CoreController.ParsedResponse<UserModel> {
    public final SignUpProfileFragment fragment;

    public EmailSignUpCallback(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserModel user) {
        fragment.onSignUpSuccess(user);
    }

    @Override
    public void onError(String message) {
        // The message is passed on exactly as received; no fallback text is added here.
        fragment.onSignUpError(message);
    }
}
