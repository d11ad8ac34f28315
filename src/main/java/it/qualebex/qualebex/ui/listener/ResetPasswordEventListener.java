/*
 * Steps of a password reset that the fragments ask the host to perform: request a code by email or
 * phone, submit it with the user data, then finish.
 */
package it.qualebex.qualebex.ui.listener;

/**
 * Host of the password reset fragments (ResetPasswordActivity).
 */
public interface ResetPasswordEventListener {
    void onBackPressed();

    void emailUserGeneratedCode(String email);

    void phoneUserGeneratedCode(String phoneNumber);

    void resetPassword(String userData, String code);

    void onPasswordReset();
}
