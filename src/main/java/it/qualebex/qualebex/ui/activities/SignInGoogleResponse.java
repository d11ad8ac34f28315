/*
 * Finishes a Google sign-in in SignActivity after the server replies, with the same step order as
 * the Facebook response but keeping the GoogleSignInAccount so its email can be passed to
 * ProfileActivity. On success it logs the login with the same analytics method used for Facebook,
 * updates the session, fetches premium state, runs handleSignIn with the Google sign-up type,
 * hides the loading views and calls onComplete.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

public final class SignInGoogleResponse implements CoreController.ParsedResponse {

    public final SignActivity activity;
    public final GoogleSignInAccount account;

    public SignInGoogleResponse(SignActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess(Object object) {
        UserModel user = (UserModel) object;

        // A null user leaves the loading views visible and calls nothing.
        if (user != null) {

            QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(activity.getApplicationContext());
            analytics.trackUserLoggedInWithFacebook(user);

            // mark the user as logged in for analytics
            analytics.trackSubscribedProperties("loggedUser", "true");

            activity.sessionManager.updateSessionDetails(activity, user, activity.getContext());

            // initialize user premium
            activity.premiumController.fetchUserPremium();

            // The Google sign-up type is passed; premium was fetched with fetchUserPremium rather
            // than restored from the token as on the Facebook path.
            SignActivity.handleSignIn(activity, activity.userController.
                            getSignUpType(SignActivity.SignUpType.GOOGLE),
                    user.getToken());
            activity.loadingView.setVisibility(View.GONE);
            activity.loadingOverlay.setVisibility(View.GONE);

            activity.onComplete();

        }
    }

    @Override
    public void onError(String error) {
        // An unregistered user opens ProfileActivity with the account email and the Google sign-up
        // type, and the loading views are left as they are.
        if (error != null && error.equals("USER_NOT_REGISTERED")) {
            // user is not registered. Redirect to profile activity
            ProfileActivity.openProfile(activity.getContext(), account.getEmail(), "", "", SignActivity.SignUpType.GOOGLE, activity.profileLauncher);
            return;
        }
        // Any other error, or a null one, hides the loading views and shows the error text.
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
