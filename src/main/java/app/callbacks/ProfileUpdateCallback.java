/*
 * Passes the parsed profile-save reply to UserProfileFragment: the saved user to onProfileUpdated,
 * the error text to onProfileUpdateError. These are the same two calls that the photo-upload path
 * ends in.
 */
package app.callbacks;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.network.CoreController;

/**
 * Result of saving the profile without a new photo.
 */
public final class ProfileUpdateCallback implements CoreController.ParsedResponse<UserModel> {

    public final UserProfileFragment fragment;

    public ProfileUpdateCallback(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserModel user) {
        fragment.onProfileUpdated(user);
    }

    @Override
    public void onError(String error) {
        fragment.onProfileUpdateError(error);
    }
}
