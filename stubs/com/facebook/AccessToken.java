package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (the SDK is not served here): the token of the
 * account that the login stand-in (com.facebook.login.LoginManager) signed in.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Kept in memory only; the SDK also caches it across restarts.
        current = token;
    }

    public String getToken() {
        return token;
    }
}
