/*
 * Receives the result of the Facebook login registered in MainActivity. On success, the access
 * token string goes to UserController.signInWithFacebook together with MainFacebookResponse, which
 * gets this callback to reach the activity. A cancelled login does nothing. An error is shown as a
 * long toast with Facebook's localized message, using the application context.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import it.qualebex.qualebex.dataControllers.UserController;

/**
 * Facebook login started from MainActivity: signs in through the server and shows the selected
 * tab's screen (MainFacebookResponse).
 */
public final class MainFacebookCallback implements FacebookCallback<LoginResult> {

    public final MainActivity activity;

    public MainFacebookCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        new UserController(activity).signInWithFacebook(loginResult.getAccessToken().getToken(), new MainFacebookResponse(this));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(@NonNull FacebookException error) {
        Toast.makeText(activity.getApplicationContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
