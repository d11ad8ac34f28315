package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

/**
 * Stand-in for the Facebook SDK's login activity (the SDK and Facebook's servers are not here):
 * answers at once, as the activity result of LoginManager's login request, with the account named
 * by the system property "stub.facebook.account" (an e-mail address), or cancelled when none is
 * set.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty(LoginManager.ACCOUNT_PROPERTY);
        if (account == null || account.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(LoginManager.ACCOUNT_PROPERTY, account));
        }
        finish();
    }
}
