/*
 * Receives the Facebook SDK login result for SignActivity. On success it passes the access-token
 * string to userController.signInWithFacebook, and SignInFacebookResponse takes over while the
 * loading views stay up. Cancel and error both hide the loading view and overlay; error also shows
 * the SDK's localized message.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public final class SignInFacebookCallback implements FacebookCallback<LoginResult> {

    public final SignActivity activity;

    public SignInFacebookCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // request user and token
        activity.userController.signInWithFacebook(loginResult.getAccessToken().getToken(),
                new SignInFacebookResponse(this));
    }

    @Override
    public void onCancel() {
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onError(@NonNull FacebookException error) {
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(activity.getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG)
                .show();
    }
}
