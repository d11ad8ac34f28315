/*
 * Callbacks from the profile-completion fragments: skip, show the profile form, and hand over the
 * user once sign-up finishes.
 */
package it.qualebex.qualebex.ui.listener;

/**
 * Host of the registration-completion fragments (ProfileActivity).
 */
public interface ProfileEventListener {
    void onSkipButton();

    void showUserProfileFragment(boolean editMode, boolean fromNavigation);

    void onSignUpComplete(it.qualebex.qualebex.dataModels.UserModel user);
}
