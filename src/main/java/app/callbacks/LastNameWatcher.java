/*
 * Mirrors the first-name watcher for the last-name field: it rebuilds the initials badge from both
 * name fields and updates the last-name changed flag against the loaded user model. The badge is
 * touched only while the last name is shown, through either the fragment's showLastName field or
 * its switch. Otherwise the badge keeps its current text.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class LastNameWatcher implements TextWatcher {
    public final UserProfileFragment profileFragment;

    public LastNameWatcher(final UserProfileFragment fragment) {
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
        if (profileFragment.showLastName || profileFragment.showLastNameSwitch.isChecked()) {
            // A name of only spaces trims to nothing and makes charAt(0) throw. The empty catch
            // then leaves the badge unchanged.
            try {
                // Both names present gives two letters. An empty last name gives the first
                // initial. Both empty clears the badge. An empty first name with a last name gives
                // the last initial alone.
                if (!s.toString().isEmpty() && !profileFragment.firstNameInput.getText().toString().isEmpty()) {
                    profileFragment.initialsText.setText(
                            String.format("%s%s", profileFragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0),
                                    profileFragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0))
                    );
                } else if (!profileFragment.firstNameInput.getText().toString().isEmpty()) {
                    profileFragment.initialsText.setText(String.valueOf(profileFragment.firstNameInput.getText().toString().trim().toUpperCase().charAt(0)));
                } else if (s.toString().isEmpty()) {
                    profileFragment.initialsText.setText("");
                } else {
                    profileFragment.initialsText.setText(String.valueOf(profileFragment.lastNameInput.getText().toString().trim().toUpperCase().charAt(0)));
                }
            } catch (Exception e) {
            }
        }

        // userModel is null until the profile loads. A case-only edit counts as a change.
        if (profileFragment.userModel != null) {
            // index 8 flags a changed last name
            profileFragment.changedFields[8] = !profileFragment.lastNameInput.getText().toString().equals(profileFragment.userModel.getLastName());
            profileFragment.updateChangedFields(profileFragment.changedFields);
        }
    }
}
