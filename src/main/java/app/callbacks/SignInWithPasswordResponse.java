/*
 * Response handler for password sign-in. On error it hides the progress overlay, then opens
 * sign-up when the message equals the not-registered marker ignoring case, or else shows the
 * message in a toast. On success it records the login in analytics if the fragment still has an
 * activity. It then hides progress, stores the user in the session, restores the subscription with
 * the token and signals completion.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.network.CoreController;

public final class SignInWithPasswordResponse implements CoreController.ParsedResponse {
    public final SignInWithPasswordFragment fragment;

    public void onError(String message) {
        this.fragment.progressContainer.setVisibility(View.GONE);

        if (message.equalsIgnoreCase(UserController.USER_NOT_REGISTERED)) {
            this.fragment.eventListener.signUp();
        } else {
            Toast.makeText(this.fragment.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void onSuccess(Object response) {
        UserModel model = (UserModel)response;

        if (this.fragment.getActivity() != null) {
            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(this.fragment.getActivity().getApplicationContext());
            analytics.trackUserLoggedInWithUserPass(model);
            analytics.trackSubscribedProperties("loggedUser", "true");
        }

        this.fragment.progressContainer.setVisibility(View.GONE);
        this.fragment.session.updateSessionDetails(this.fragment, model, this.fragment.progressContainer.getContext());
        this.fragment.premiumUserCtrl.restoreSubscription(model.getToken());
        // Tracking uses the MSISDN sign-up type, the only difference from the email handler's
        // success path.
        this.fragment.eventListener.onSignInTracking(this.fragment.userController.getSignUpType(SignActivity.SignUpType.MSISDN), model.getToken());
        this.fragment.eventListener.onComplete();
    }

    public SignInWithPasswordResponse(SignInWithPasswordFragment fragment) {
        this.fragment = fragment;
    }
}
