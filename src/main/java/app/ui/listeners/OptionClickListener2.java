/*
 * Routes a click to one of eight actions chosen by kind (0 to 6 plus default), casting target to
 * the class that action expects. Most branches forward to a single method on an activity, fragment
 * or view holder. Kind 5 carries most of the logic: it validates the sign-up profile form, then
 * picks one of six sign-up requests. The choice depends on the sign-up type (Facebook, Google, or
 * otherwise email) and on whether a profile image is set. The default branch records a skip event
 * for editorial preferences and closes that activity. Results of the requests are left to the
 * callback objects passed in.
 */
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
     * Fixes the branch taken in onClick and therefore the class target must be; a wrong pairing
     * throws ClassCastException on click.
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
                // The selected type comes from the clicked view's tag, not from target, so one
                // listener can serve several option views as long as each is tagged with a
                // NewContent.ContentType.
                formListener.onItemSelected((NewContent.ContentType) v.getTag());
            }

            case(1) -> {
                final PublicProfileActivity profileActivity = (PublicProfileActivity) target;
                // Feeds are shown only on someone else's profile, and only when the list is
                // non-null and non-empty; the data is set before showHide is called.
                if(!profileActivity.isPersonalProfile()) {
                    final ArrayList<Feed> feeds = profileActivity.feeds;
                    if(feeds != null && !feeds.isEmpty()) {
                        profileActivity.feedsView.setData(profileActivity.feeds);
                        profileActivity.feedsView.showHide();
                    }
                }
            }

            case(2) -> {
                final CommentHolder commentHolder = (CommentHolder) target;
                // Passes the comment stored in the item view's tag, the like button and the
                // holder's absolute adapter position, which RecyclerView reports as NO_POSITION
                // when the holder is not bound.
                commentHolder.listener.onLikeClick(
                    (Comment) commentHolder.itemView.getTag(),
                    commentHolder.likeButton,
                    commentHolder.getAbsoluteAdapterPosition()
                );
            }

            case(3) -> {
                final FilteredActivity filteredActivity = (FilteredActivity) target;
                final FiltersGroup filtersGroup = filteredActivity.filtersGroup;
                // Without a filters group the click does nothing; otherwise the current selection,
                // type filters and the activity's launcher go to the filter choice screen.
                if(filtersGroup != null) {
                    FilterChoiceActivity.start(
                        filtersGroup,
                        filteredActivity.selectedFilter,
                        filteredActivity.typeFilters,
                        filteredActivity,
                        filteredActivity.activityLauncher
                    );
                }
            }

            case(4) -> {
                final SettingsFragment settingsFragment = (SettingsFragment) target;
                // All behaviour for this kind is inside openPublicProfile.
                settingsFragment.openPublicProfile();
            }

            case(5) -> {
                final SignUpProfileFragment fragment = (SignUpProfileFragment) target;
                // Each text check tests the Editable for null before calling toString, so a
                // missing text and an empty one are treated the same.
                if(
                    fragment.nameEditText.getText() == null || fragment.nameEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        fragment.getContext(),
                        R.string.name_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                if(
                    fragment.surnameEditText.getText() == null || fragment.surnameEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        fragment.getContext(),
                        R.string.surname_empty,
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                // Only this third check shows a toast about the location; the city, street and
                // street code checks below return with no message.
                if(
                    fragment.locationEditText.getText() == null || fragment.locationEditText.getText().toString().isEmpty()
                ) {
                    Toast.makeText(
                        fragment.getContext(),
                        fragment.getString(R.string.new_content_location_missing),
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }
                // A non-empty location field does not on its own satisfy these checks; city,
                // street and street code are separate fields on the fragment and each must be
                // non-empty.
                if(
                    fragment.city == null || fragment.city.isEmpty()
                ) {
                    return;
                }
                if(
                    fragment.street == null || fragment.street.isEmpty()
                ) {
                    return;
                }
                if(
                    fragment.streetCode == null || fragment.streetCode.isEmpty()
                ) {
                    return;
                }
                // The keyboard is hidden only after every check has passed, just before a request
                // is chosen.
                final KeyboardUtil keyboardUtil = fragment.keyboardUtil;
                if(keyboardUtil != null) {
                    keyboardUtil.hideKeyboard();
                }
                // FACEBOOK and GOOGLE get their own branches; any other value, null included,
                // falls through to the email path.
                final SignActivity.SignUpType signUpType = fragment.signUpType;
                //Sign Up with Facebook.
                if(signUpType == SignActivity.SignUpType.FACEBOOK) {
                    //Sign up and upload in one request.
                    if(fragment.profileImage != null) {
                        // With an image, one signUpAndUpload request carries the form fields plus
                        // the Facebook token under "value"; responseHolder is a new one-element
                        // array created on each click and passed only to the callback.
                        final HashMap<String, String> fields = fragment.getSignUpFields();
                        final String[] responseHolder = new String[1];
                        final AccessToken token = AccessToken.getCurrentAccessToken();
                        // With no current Facebook token, no request is sent and this branch shows
                        // no progress.
                        if(token != null) {
                            fields.put("value", token.getToken());
                            fragment.userController.signUpAndUpload(
                                fragment,
                                fields,
                                new FacebookSignUpUploadCallback(fragment, responseHolder)
                            );
                        }
                    }
                    else {
                        // Here progress is shown before the token is read; the province is looked
                        // up from the chosen city through cityProvider and sent with the other
                        // fields.
                        fragment.showProgress(true);
                        final AccessToken token = AccessToken.getCurrentAccessToken();
                        if(token != null) {
                            fragment.userController.signupWithFacebook(
                                token.getToken(),
                                fragment.birthDate,
                                fragment.nameEditText.getText().toString(),
                                fragment.surnameEditText.getText().toString(),
                                fragment.cityProvider.getProvinceForCity(fragment.city),
                                fragment.city,
                                fragment.street,
                                fragment.streetCode,
                                fragment.marketingConsent,
                                new FacebookSignUpCallback(fragment)
                            );
                        }
                    }
                    return;
                }
                //Sign Up with Google.
                else if(signUpType == SignActivity.SignUpType.GOOGLE) {
                    //Sign up and upload in one request.
                    if(fragment.profileImage != null) {
                        final HashMap<String, String> fields = fragment.getSignUpFields();
                        final String[] responseHolder = new String[1];
                        // The Google token is read from the fragment and placed under "value" as
                        // is, the same key the Facebook branch uses for its token.
                        fields.put("value", fragment.googleToken);
                        fragment.userController.signUpAndUpload(
                            fragment,
                            fields,
                            new GoogleSignUpUploadCallback(fragment, responseHolder)
                        );
                    }
                    else {
                        fragment.showProgress(true);
                        // This call takes the same argument order as the Facebook call, with the
                        // birth date second and the marketing consent last.
                        fragment.userController.signupWithGoogle(
                            fragment.googleToken,
                            fragment.birthDate,
                            fragment.nameEditText.getText().toString(),
                            fragment.surnameEditText.getText().toString(),
                            fragment.cityProvider.getProvinceForCity(fragment.city),
                            fragment.city,
                            fragment.street,
                            fragment.streetCode,
                            fragment.marketingConsent,
                            new GoogleSignUpCallback(fragment)
                        );
                    }
                    return;
                }
                //Sign Up with Email.
                //Sign up and upload in one request.
                else if(fragment.profileImage != null) {
                    // The email path sends the pin under "pin" and the email under "value", so
                    // "value" carries the account identifier on all three upload paths.
                    final HashMap<String, String> fields = fragment.getSignUpFields();
                    fields.put("pin", fragment.pin);
                    fields.put("value", fragment.email);
                    final String[] responseHolder = new String[1];
                    fragment.userController.signUpAndUpload(
                        fragment,
                        fields,
                        new EmailSignUpUploadCallback(
                            fragment,
                            responseHolder
                        )
                    );
                }
                else {
                    // Without an image, signUp gets the type mapped by getSignUpType and each
                    // field separately; unlike the social calls, the birth date here follows the
                    // street code.
                    fragment.showProgress(true);
                    final UserController controller = fragment.userController;
                    controller.signUp(
                        controller.getSignUpType(fragment.signUpType),
                        fragment.email,
                        fragment.pin,
                        fragment.nameEditText.getText().toString(),
                        fragment.surnameEditText.getText().toString(),
                        fragment.cityProvider.getProvinceForCity(fragment.city),
                        fragment.city,
                        fragment.street,
                        fragment.streetCode,
                        fragment.birthDate,
                        fragment.marketingConsent,
                        new EmailSignUpCallback(fragment)
                    );
                }
            }

            case (6) -> {
                final UserProfileFragment profileFragment = (UserProfileFragment) target;
                final Intent intent = new Intent(
                    profileFragment.getContext(),
                    DeleteAccountActivity.class
                );
                // The delete-account screen is started from the fragment, using the fragment's
                // context for the intent.
                profileFragment.startActivity(intent);
            }

            // Any kind other than 0 to 6 treats target as the editorial preferences activity.
            default -> {
                final EditorialPrefsActivity prefsActivity = (EditorialPrefsActivity) target;
                final QualeBexAnalytics analytics = prefsActivity.analytics;
                final int selectedCount = prefsActivity.selectedCount;
                // The flag is true when at least three preferences were selected: a count of 2
                // sends false, and 3 or more sends true.
                analytics.trackPreferencesSkip(selectedCount, selectedCount >= 3);
                // The activity closes only after the skip event has been recorded.
                prefsActivity.finish();
            }
        }
    }

}
