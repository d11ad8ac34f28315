/*
 * Actions the sign-in and sign-up fragments hand to their host. They run from choosing a provider,
 * through code verification, password creation and profile editing, and end with onComplete or
 * onSkipButton.
 */
package it.qualebex.qualebex.ui.listener;

/**
 * Host of the sign-in and sign-up fragments (SignActivity).
 */
public interface SignEventListener {
    void signIn();

    void signUp();

    void signUpWithEmail();

    void signUpWithGoogle();

    void signUpWithFacebook();

    void onSkipButton();

    void onComplete();

    void onSignInTracking(String type, String token);

    void forgotEmailPassword(String email);

    void forgotPhoneNumberPassword(String phoneNumber);

    void signInWithPassword(String identifier);

    void userGeneratedCode(String userData, it.qualebex.qualebex.ui.activities.SignActivity.SignUpType type);

    void createPassword(String userName, String userData, String code);

    void editProfile(String name, String userData, String password, String profileData);
}
