/*
 * Finishes the server side of a Facebook sign-in in SignActivity. With a user it records
 * analytics, updates the session, restores the premium subscription with the user's token, runs
 * handleSignIn with the Facebook sign-up type, hides the loading views and calls onComplete. An
 * unregistered user is sent to ProfileActivity with empty fields; other errors hide the loading
 * views and show the error text.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

public final class SignInFacebookResponse implements CoreController.ParsedResponse {

    public final SignInFacebookCallback parent;

    public SignInFacebookResponse(SignInFacebookCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object object) {
        UserModel user = (UserModel) object;

        // A null user leaves the loading views visible and calls nothing.
        if (user != null) {

            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(parent.activity.getApplicationContext());

            analytics.trackUserLoggedInWithFacebook(user);

            // mark the user as logged in for analytics
            analytics.trackSubscribedProperties("loggedUser", "true");

            parent.activity.sessionManager.updateSessionDetails(parent.activity, user, parent.activity.getContext());

            // initialize user premium
            parent.activity.premiumController.restoreSubscription(user.getToken());
            // handleSignIn runs after the session and premium steps and before onComplete.
            SignActivity.handleSignIn(parent.activity, parent.activity.userController.
                            getSignUpType(SignActivity.SignUpType.FACEBOOK),
                    user.getToken());
            parent.activity.loadingView.setVisibility(View.GONE);
            parent.activity.loadingOverlay.setVisibility(View.GONE);

            parent.activity.onComplete();
        }
    }

    @Override
    public void onError(String error) {
        // The literal string is compared here, not the UserController constant; on this path the
        // loading views stay visible while the profile screen opens.
        if (error != null && error.equals("USER_NOT_REGISTERED")) {
            // user is not registered. Redirect to profile activity
            ProfileActivity.openProfile(parent.activity.getContext(), "", "", "",
                    SignActivity.SignUpType.FACEBOOK, parent.activity.profileLauncher);
            return;
        }
        parent.activity.loadingView.setVisibility(View.GONE);
        parent.activity.loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(parent.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
