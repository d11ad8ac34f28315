/*
 * Keeps the profile's initials badge and the first-name changed flag in step with the first-name
 * field. After each edit it rebuilds the initials from both name fields on the fragment, following
 * the fragment's showLastName field. It then compares the field with the loaded user model and
 * pushes the flag array back to the fragment.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class FirstNameWatcher implements TextWatcher {
    public final UserProfileFragment profileFragment;

    public FirstNameWatcher(final UserProfileFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A name of only spaces is non-empty but trims to nothing, so charAt(0) throws. The empty
        // catch then leaves the badge as it was, except in the inner branch, which blanks it.
        try {
            // There are three outcomes. Both names present with the last name shown gives two
            // letters, so "ann" and "bo" give "AB". A hidden or empty last name gives the first
            // initial or an empty badge. Otherwise only the last initial is shown.
            if (!s.toString().isEmpty() && profileFragment.showLastName && !profileFragment.lastNameInput.getText().toString().isEmpty()) {
                profileFragment.initialsText.setText(
                        String.format("%s%s",
                                profileFragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0),
                                profileFragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0)
                        )
                );
            } else if (!profileFragment.showLastName || profileFragment.lastNameInput.getText().toString().isEmpty()) {
                if (!s.toString().isEmpty()) {
                    try {
                        profileFragment.initialsText.setText(String.valueOf(profileFragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0)));
                    } catch (Exception e) {
                        profileFragment.initialsText.setText("");
                    }
                } else {
                    profileFragment.initialsText.setText("");
                }
            } else {
                profileFragment.initialsText.setText(String.valueOf(profileFragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0)));
            }
        } catch (Exception e) {
        }

        // userModel is null until the profile loads. A case-only edit counts as a change.
        if (profileFragment.userModel != null) {
            // index 7 flags a changed first name
            profileFragment.changedFields[7] = !profileFragment.firstNameInput.getText().toString().equals(profileFragment.userModel.getFirstName());
            profileFragment.updateChangedFields(profileFragment.changedFields);
        }
    }
}
