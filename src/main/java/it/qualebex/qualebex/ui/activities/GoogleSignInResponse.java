/*
 * Handles the server reply to a Google sign-in for SignActivity. A returned user is recorded in
 * analytics and in the session, its subscription is restored and the screen completes. If the
 * server answers USER_NOT_REGISTERED or USER_ALREADY_REGISTERED_BY_OAUTH and the Google account
 * has an ID token, signInWithGoogle is called with that token. That second call either finishes
 * the screen, opens the profile form for registration, or shows the error. A null error hides the
 * progress views and shows a server error toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

public final class GoogleSignInResponse implements CoreController.ParsedResponse {

    public final SignActivity activity;
    /**
     * Supplies the ID token for the second sign-in call and the email for the registration
     * profile.
     */
    public final GoogleSignInAccount account;

    public GoogleSignInResponse(SignActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onSuccess(Object response) {
        UserModel user = (UserModel) response;
        // A null user leaves the progress views showing, and nothing else happens.
        if (user != null) {
            QualeBexAnalytics.getInstance(activity.getApplicationContext()).trackUserLoggedInWithFacebook(user);
            QualeBexAnalytics.getInstance(activity.getApplicationContext()).trackSubscribedProperties("loggedUser", "true");
            activity.session.updateSessionDetails(activity, user, activity.getContext());
            // restoreSubscription and the sign-in tracking both use the token of the user the
            // server just returned.
            activity.subscriptionCtrl.restoreSubscription(user.getToken());
            activity.onSignInTracking(activity.signInCtrl.getSignUpType(SignActivity.SignUpType.GOOGLE), user.getToken());
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.onComplete();
        }
    }

    @Override
    public final void onError(String error) {
        if (error != null) {
            if ((error.equals("USER_NOT_REGISTERED") || error.equals("USER_ALREADY_REGISTERED_BY_OAUTH")) && this.account.getIdToken() != null) {
                activity.signInCtrl.signInWithGoogle(this.account.getIdToken(), new CoreController.ParsedResponse() {
                    @Override
                    public final void onSuccess(Object response) {
                        UserModel user = (UserModel) response;
                        if (user != null) {
                            QualeBexAnalytics.getInstance(activity.getApplicationContext()).trackUserLoggedInWithFacebook(user);
                            activity.session.updateSessionDetails(activity, user, activity.getContext());
                            activity.progressContainer.setVisibility(View.GONE);
                            activity.progressBar.setVisibility(View.GONE);
                            activity.finish();
                        }
                    }

                    @Override
                    public final void onError(String error) {
                        // Only USER_NOT_REGISTERED leads to registration, with the Google email
                        // prefilled and empty strings for the next two fields. The progress views
                        // are not hidden on this path.
                        if (error != null && error.equals("USER_NOT_REGISTERED")) {
                            ProfileActivity.openProfile(activity.getContext(), account.getEmail(), "", "", SignActivity.SignUpType.GOOGLE, activity.contentName);
                        } else {
                            activity.progressContainer.setVisibility(View.GONE);
                            activity.progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } else {
            activity.progressContainer.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
        }
    }
}
