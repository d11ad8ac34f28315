/*
 * Response handler for email sign-in. On error it hides the progress overlay, then opens sign-up
 * when the message equals the not-registered marker ignoring case, or else shows the message in a
 * toast. On success it records the login in analytics if the fragment still has an activity. It
 * then hides progress, stores the user in the session, restores the subscription with the user's
 * token, reports sign-in tracking for the EMAIL type and signals completion.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.network.CoreController;

public final class SignInWithEmailResponse implements CoreController.ParsedResponse {

    public final SignInWithEmailFragment fragment;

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
        // With no activity only the analytics calls are skipped; the session update and the
        // completion steps below still run.
        if (this.fragment.getActivity() != null) {
            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(this.fragment.getActivity().getApplicationContext());
            analytics.trackUserLoggedInWithUserPass(model);
            analytics.trackSubscribedProperties("loggedUser", "true");
        }

        this.fragment.progressContainer.setVisibility(View.GONE);
        this.fragment.session.updateSessionDetails(this.fragment, model, this.fragment.progressContainer.getContext());
        this.fragment.premiumUserCtrl.restoreSubscription(model.getToken());
        this.fragment.eventListener.onSignInTracking(this.fragment.userController.getSignUpType
                (SignActivity.SignUpType.EMAIL), model.getToken());
        this.fragment.eventListener.onComplete();
    }

    public SignInWithEmailResponse(SignInWithEmailFragment fragment) {
        this.fragment = fragment;
    }
}
