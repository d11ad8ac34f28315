package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (the SDK and Facebook's servers are not here).
 * A login starts FacebookActivity for a result, as the SDK starts its login activity; the
 * activity hands that result to its CallbackManager, which answers the callback registered on it.
 * The answer is the account FacebookActivity names: its access token is "facebook:" + that
 * address, which the server stand-in accepts as that account's Facebook token.
 */
public class LoginManager {
    public static final String ACCOUNT_PROPERTY = "stub.facebook.account";

    /** The request code of a login, as the SDK's. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    /** What CallbackManager.Factory.create() returns. */
    public static class Callbacks implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return false;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return true;
            }
            AccessToken token = new AccessToken("facebook:" + data.getStringExtra(ACCOUNT_PROPERTY));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            return true;
        }
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any other CallbackManager fails here with ClassCastException, where the SDK throws
     * FacebookException.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((Callbacks) manager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored; the SDK rejects publish permissions here with a
        // FacebookException.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
