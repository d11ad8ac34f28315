/*
 * Dispatches a view click to one of several actions chosen by the kind given at construction, with
 * target cast to the type that action needs. Kinds 0 to 4 forward the click to a discussion form,
 * a channel listener, the settings screen or the sign-up skip handler, or reset a product location
 * form. Kind 5 validates the profile fragment's name, surname and address parts, then starts a
 * profile update with or without a new image. Any other kind starts a toolbar search. The listener
 * keeps no state beyond kind and target, so each target and action pair needs its own instance.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.callbacks.ProfileImageUploadCallback;
import app.callbacks.ProfileUpdateCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataHolder.ChannelListHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.utils.CNToolbar;

import java.util.HashMap;

/**
 * This class implements a generic {@link View.OnClickListener} object.
 */
public final class MultiClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick and so fixes which class target must be; a mismatch throws
     * ClassCastException on click.
     */
    public final int kind;
    /**
     * Cast on each click to the type the chosen kind expects.
     */
    public final Object target;

    public MultiClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The kind selects which target type and action this listener serves.
        switch (kind) {
            // Always reports the GPS content type, whatever view was clicked.
            case(0) -> ((NewDiscussionAdapter.NewDiscussionFormListener) target)
                .onItemSelected(NewContent.ContentType.GPS);

            // Returns the product location section to its empty state: the empty and form layouts
            // become visible, the map layout is hidden, and both the stored location value and the
            // form fields are cleared.
            case(1) -> {
                final NewProductAdapter.ContentMapHolder mapHolder = (NewProductAdapter.ContentMapHolder) target;
                mapHolder.emptyLocationLayout.setVisibility(View.VISIBLE);
                mapHolder.locationMapLayout.setVisibility(View.GONE);
                mapHolder.locationFormLayout.setVisibility(View.VISIBLE);
                mapHolder.locationValue.setValue("");
                mapHolder.setFormEdit("", "", null);
            }

            case(2) -> {
                final ChannelListHolder channelHolder = (ChannelListHolder) target;
                // The channel comes from the item view's tag, so the holder must have tagged that
                // view with a Channel before clicks arrive.
                final Channel channel = (Channel) channelHolder.itemView.getTag();
                channelHolder.listener.onChannelClick(channel);
            }

            case(3) -> {
                final SettingsFragment settingsFragment = (SettingsFragment) target;
                // When the fragment has no activity, the click does nothing.
                if(settingsFragment.getActivity() != null) {
                    SupportActivity.start(settingsFragment.getActivity());
                }
            }

            case(4) -> ((SignUpFragment) target).eventListener.onSkipButton();

            case(5) -> {
                final UserProfileFragment fragment = (UserProfileFragment) target;
                // If nothing changed, the click does nothing and shows no message.
                if(!fragment.isDataUpdated()) {
                    return;
                }
                // The emptiness checks use length below 1, so a name made only of spaces passes.
                if(fragment.nameEditText.getText().toString().length() < 1) {
                    Toast.makeText(
                        fragment.getContext(),
                        R.string.name_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                if(fragment.surnameEditText.getText().toString().length() < 1) {
                    Toast.makeText(
                        fragment.getContext(),
                        R.string.surname_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                // Holds the message for the first missing address part, checked in the order
                // street, street number, city; the branch that sends the update returns, so this
                // value is only used when a part is missing.
                final int error;
                if(fragment.address == null || fragment.address.isEmpty()) {
                    error = R.string.new_content_street_missing;
                }
                else if(fragment.streetNumber == null || fragment.streetNumber.isEmpty()) {
                    error = R.string.new_content_street_code_missing;
                }
                else if(fragment.city == null || fragment.city.isEmpty()) {
                    error = R.string.new_content_location_missing;
                }
                else {
                    final String image = fragment.imagePath;
                    // Loading is switched on before either request, so the callbacks are the ones
                    // that see the request finish.
                    fragment.setLoading(true);
                    // With an image path, it is added under the "image" key and sent through the
                    // three-argument update with ProfileImageUploadCallback; without one, progress
                    // is set to 30 and the plain two-argument update is used.
                    if(image != null) {
                        final HashMap<String, String> fields = fragment.getUserData();
                        fields.put("image", fragment.imagePath);
                        fragment.userController.updateUserData(
                            fields,
                            fragment,
                            new ProfileImageUploadCallback(fragment)
                        );
                        return;
                    }
                    final HashMap<String, String> fields = fragment.getUserData();
                    fragment.progressBar.setProgress(30);
                    fragment.userController.updateUserData(
                        fields,
                        new ProfileUpdateCallback(fragment)
                    );
                    return;
                }
                // The toast appears only while the location layout is gone; the inline error text
                // is set either way, so it shows once the layout is visible.
                if(fragment.locationLayout.getVisibility() == View.GONE) {
                    Toast.makeText(
                        fragment.getContext(),
                        fragment.getString(error),
                        Toast.LENGTH_SHORT
                    ).show();
                }
                fragment.locationErrorText.setText(fragment.getString(error));
            }

            // Any kind other than 0 to 5 treats target as the toolbar.
            default -> ((CNToolbar) target).startSearch();
        }
    }

}
