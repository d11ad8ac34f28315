package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn (the account picker lives in Google Play services,
 * which is not here). The account is named by the system property "stub.google.account":
 * "email" or "email|Display Name" (optionally "|photo url" after the name). Its ID token is
 * "google:" + email, which the server stand-in accepts as that account's Google token. With no
 * such property the sign-in is cancelled (status 12501).
 */
public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "stub.google.account";
    static final String EXTRA_ACCOUNT = "stub.google.account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data != null ? data.getStringExtra(EXTRA_ACCOUNT) : null;
        if (account == null || account.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        String[] parts = account.split("\\|");
        // The ID token is set even without requestIdToken in the options, where the real account's
        // would be null.
        return Tasks.forResult(new GoogleSignInAccount("google:" + parts[0], parts[0],
                parts.length > 1 ? parts[1] : null, parts.length > 2 ? Uri.parse(parts[2]) : null));
    }
}
