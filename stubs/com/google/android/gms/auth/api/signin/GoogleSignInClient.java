package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent opens the stand-in
 * SignInHubActivity, which answers with the account a setting names.
 */
public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    /**
     * Empty; the real one signs out, returning a Task.
     */
    public void signOut() {
    }
}
