package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;

import app.callbacks.EmailSignUpCallback;
import app.callbacks.EmailSignUpUploadCallback;
import app.callbacks.FacebookSignUpCallback;
import app.callbacks.FacebookSignUpUploadCallback;
import app.callbacks.GoogleSignUpCallback;
import app.callbacks.GoogleSignUpUploadCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;
import it.qualebex.qualebex.utils.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements a generic {@link View.OnClickListener} object.
 */
public final class OptionClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 6 have their own branch, and any other value
     * treats target as an EditorialPrefsActivity.
     */
    public final int kind;
    public final Object target;

    public OptionClickListener2(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The kind selects which target type and action this listener serves.
        switch(kind) {
            case(0) -> {
                final NewDiscussionAdapter.NewDiscussionFormListener formListener = (NewDiscussionAdapter.NewDiscussionFormListener) target;
                // The content type is read from the clicked view's tag, so that tag must hold a
                // NewContent.ContentType.
                formListener.onItemSelected((NewContent.ContentType) v.getTag());
            }

            case(1) -> {
                final PublicProfileActivity mode = (PublicProfileActivity) target;
                // Only another user's profile reacts. When feeds is null or empty nothing is
                // shown.
                if(!mode.isPersonalProfile()) {
                    final ArrayList<Feed> feeds = mode.feeds;
                    if(feeds != null && !feeds.isEmpty()) {
                        mode.feedsView.setData(mode.feeds);
                        mode.feedsView.showHide();
                    }
                }
            }

            case(2) -> {
                final CommentHolder mode = (CommentHolder) target;
                // The position is the holder's absolute adapter position at click time.
                mode.listener.onLikeClick(
                    (Comment) mode.itemView.getTag(),
                    mode.likeButton,
                    mode.getAbsoluteAdapterPosition()
                );
            }

            case(3) -> {
                final FilteredActivity mode = (FilteredActivity) target;
                final FiltersGroup filtersGroup = mode.filtersGroup;
                // Without a filters group the click does nothing.
                if(filtersGroup != null) {
                    FilterChoiceActivity.start(
                        filtersGroup,
                        mode.selectedFilter,
                        mode.typeFilters,
                        mode,
                        mode.activityLauncher
                    );
                }
            }

            case(4) -> {
                final SettingsFragment mode = (SettingsFragment) target;
                mode.openPublicProfile();
            }

            case(5) -> {
                final SignUpProfileFragment mode = (SignUpProfileFragment) target;
                // Name, surname and location text are checked in that order, and each failure
                // shows a toast and stops.
                if(
                    mode.nameEditText.getText() == null || mode.nameEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        mode.getContext(),
                        R.string.name_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                if(
                    mode.surnameEditText.getText() == null || mode.surnameEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        mode.getContext(),
                        R.string.surname_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                if(
                    mode.locationEditText.getText() == null || mode.locationEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        mode.getContext(),
                        mode.getString(R.string.new_content_location_missing),
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                // A missing city, street or street code stops silently, with no message.
                if(
                    mode.city == null || mode.city.isEmpty()
                ) {
                    return;
                }
                if(
                    mode.street == null || mode.street.isEmpty()
                ) {
                    return;
                }
                if(
                    mode.streetCode == null || mode.streetCode.isEmpty()
                ) {
                    return;
                }
                // The keyboard is hidden only once every check has passed.
                final KeyboardUtil keyboardUtil = mode.keyboardUtil;
                if(keyboardUtil != null) {
                    keyboardUtil.hideKeyboard();
                }
                final SignActivity.SignUpType signUpType = mode.signUpType;
                //Sign Up with Facebook.
                if(signUpType == SignActivity.SignUpType.FACEBOOK) {
                    //Sign up and upload in one request.
                    if(mode.profileImage != null) {
                        // With a profile image, sign-up and upload go in one request. The token is
                        // added under "value", and responseHolder is a one-slot array shared with
                        // the callback.
                        final HashMap<String, String> fields = mode.getSignUpFields();
                        final String[] responseHolder = new String[1];
                        final AccessToken token = AccessToken.getCurrentAccessToken();
                        // Without a current Facebook access token no request is sent.
                        if(token != null) {
                            fields.put("value", token.getToken());
                            mode.userController.signUpAndUpload(
                                mode,
                                fields,
                                new FacebookSignUpUploadCallback(mode, responseHolder)
                            );
                        }
                    }
                    else {
                        mode.showProgress(true);
                        final AccessToken token = AccessToken.getCurrentAccessToken();
                        if(token != null) {
                            mode.userController.signupWithFacebook(
                                token.getToken(),
                                mode.birthDate,
                                mode.nameEditText.getText().toString(),
                                mode.surnameEditText.getText().toString(),
                                mode.cityProvider.getProvinceForCity(mode.city),
                                mode.city,
                                mode.street,
                                mode.streetCode,
                                mode.marketingConsent,
                                new FacebookSignUpCallback(mode)
                            );
                        }
                    }
                    return;
                }
                //Sign Up with Google.
                else if(signUpType == SignActivity.SignUpType.GOOGLE) {
                    //Sign up and upload in one request.
                    if(mode.profileImage != null) {
                        final HashMap<String, String> fields = mode.getSignUpFields();
                        final String[] responseHolder = new String[1];
                        // The Google token is put under "value" without a null check.
                        fields.put("value", mode.googleToken);
                        mode.userController.signUpAndUpload(
                            mode,
                            fields,
                            new GoogleSignUpUploadCallback(mode, responseHolder)
                        );
                    }
                    else {
                        mode.showProgress(true);
                        mode.userController.signupWithGoogle(
                            mode.googleToken,
                            mode.birthDate,
                            mode.nameEditText.getText().toString(),
                            mode.surnameEditText.getText().toString(),
                            mode.cityProvider.getProvinceForCity(mode.city),
                            mode.city,
                            mode.street,
                            mode.streetCode,
                            mode.marketingConsent,
                            new GoogleSignUpCallback(mode)
                        );
                    }
                    return;
                }
                //Sign Up with Email.
                //Sign up and upload in one request.
                else if(mode.profileImage != null) {
                    // Any sign-up type other than FACEBOOK or GOOGLE takes the email path, which
                    // adds the pin under "pin" and the email under "value".
                    final HashMap<String, String> fields = mode.getSignUpFields();
                    fields.put("pin", mode.pin);
                    fields.put("value", mode.email);
                    final String[] responseHolder = new String[1];
                    mode.userController.signUpAndUpload(
                        mode,
                        fields,
                        new EmailSignUpUploadCallback(
                            mode,
                            responseHolder
                        )
                    );
                }
                else {
                    mode.showProgress(true);
                    final UserController controller = mode.userController;
                    // The controller turns the fragment's sign-up type into the value that signUp
                    // expects.
                    controller.signUp(
                        controller.getSignUpType(mode.signUpType),
                        mode.email,
                        mode.pin,
                        mode.nameEditText.getText().toString(),
                        mode.surnameEditText.getText().toString(),
                        mode.cityProvider.getProvinceForCity(mode.city),
                        mode.city,
                        mode.street,
                        mode.streetCode,
                        mode.birthDate,
                        mode.marketingConsent,
                        new EmailSignUpCallback(mode)
                    );
                }
            }

            case (6) -> {
                final UserProfileFragment mode = (UserProfileFragment) target;
                final Intent intent = new Intent(
                    mode.getContext(),
                    DeleteAccountActivity.class
                );
                mode.startActivity(intent);
            }

            default -> {
                final EditorialPrefsActivity mode = (EditorialPrefsActivity) target;
                final QualeBexAnalytics analytics = mode.analytics;
                final int selectedCount = mode.selectedCount;
                // The flag is true when at least three items are selected. For example, 2 gives
                // false and 3 gives true. The activity finishes after tracking.
                analytics.trackPreferencesSkip(selectedCount, selectedCount >= 3);
                mode.finish();
            }
        }
    }

}
