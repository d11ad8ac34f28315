package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (the SDK and Facebook's servers are not here).
 * A login answers with the account named by the system property "stub.facebook.account" (an
 * e-mail address): its access token is "facebook:" + that address, which the server stand-in
 * accepts as that account's Facebook token. With no such property the login is cancelled.
 */
public class LoginManager {
    public static final String ACCOUNT_PROPERTY = "stub.facebook.account";

    private static final LoginManager INSTANCE = new LoginManager();

    private Callbacks callbacks;

    /** What CallbackManager.Factory.create() returns. */
    public static class Callbacks implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks = (Callbacks) manager;
        callbacks.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = callbacks != null ? callbacks.callback : null;
        if (callback == null) {
            return;
        }
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null || account.isEmpty()) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("facebook:" + account);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
