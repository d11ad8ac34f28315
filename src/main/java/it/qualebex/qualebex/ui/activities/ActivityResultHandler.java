/*
 * Sends activity results to one of two screens, chosen by the integer passed with the target at
 * construction. Type 0 treats the target as an EditUserFollowActivity. On an OK result it reads
 * block and follow flags and an author id from the returned intent, refetches the ignore list and
 * updates the follow adapter. Any other type treats the target as a SignUpProfileFragment. It
 * unpacks a Google sign-in result into the fragment's email, name, surname and avatar fields, and
 * logs the status code when the sign-in task fails.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.Objects;

public final class ActivityResultHandler implements ActivityResultCallback {
    /**
     * Picks the branch in onActivityResult: 0 for the follow-edit screen, any other value for the
     * sign-up profile screen.
     */
    public final int type;
    /**
     * Screen that receives the result. Its runtime class must match the branch picked by type, or
     * the cast throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void onActivityResult(Object rawResult) {
        switch (type) {
            case 0:
                EditUserFollowActivity editUserFollowActivity = (EditUserFollowActivity) this.target;
                ActivityResult activityResult = (ActivityResult) rawResult;
                Objects.requireNonNull(editUserFollowActivity);
                // Any non-OK result code, such as a cancel, leaves the follow list untouched.
                if (activityResult.getResultCode() != EditUserFollowActivity.RESULT_OK) {
                    break;
                }
                Intent data = activityResult.getData();
                if (data != null) {
                    // Missing extras default to false, so a result without them neither blocks nor
                    // follows the author.
                    boolean blockUser = data.getBooleanExtra("BLOCK_USER_REQUEST", false);
                    boolean followUser = data.getBooleanExtra("FOLLOW_USER_REQUEST", false);
                    String authorId = data.getStringExtra("comment-author-id");
                    // The ignore list is requested through a callback, while the adapter row is
                    // updated at once from the returned flags.
                    editUserFollowActivity.userCtrl.getIgnoreUserList(new IgnoreUserListCallback(editUserFollowActivity));
                    editUserFollowActivity.followAdapter.updateFollowData(authorId, followUser, blockUser);
                    break;
                }
                break;
            default:
                SignUpProfileFragment signUpProfileFragment = (SignUpProfileFragment) this.target;
                ActivityResult signInResult = (ActivityResult) rawResult;
                Objects.requireNonNull(signUpProfileFragment);
                // Cancelled sign-ins fall through with no change.
                if (signInResult.getResultCode() == Activity.RESULT_OK) {
                    try {
                        // getResult(ApiException.class) rethrows a failed sign-in task as
                        // ApiException, which the catch below logs.
                        GoogleSignInAccount result = GoogleSignIn.getSignedInAccountFromIntent(signInResult.getData()).getResult(ApiException.class);
                        if (result != null) {
                            signUpProfileFragment.googleIdToken = result.getIdToken();
                            signUpProfileFragment.emailInput.setText(result.getEmail());
                            if (result.getDisplayName() != null) {
                                try {
                                    // Only the first two space-separated words are used. "Ada
                                    // Marie King" fills name "Ada" and surname "Marie", and a
                                    // single word goes whole into the name field.
                                    String[] split = result.getDisplayName().split(" ");
                                    if (split.length > 1) {
                                        signUpProfileFragment.nameInput.setText(split[0]);
                                        signUpProfileFragment.surnameInput.setText(split[1]);
                                    } else {
                                        signUpProfileFragment.nameInput.setText(result.getDisplayName());
                                    }
                                } catch (Exception e) {
                                    signUpProfileFragment.nameInput.setText(result.getDisplayName());
                                }
                                // Fields filled from the Google account are not editable
                                EditText nameInput = signUpProfileFragment.nameInput;
                                // A field stays editable only when the account left it empty. For
                                // example, a one-word display name leaves the surname field
                                // enabled.
                                nameInput.setEnabled(nameInput.getText().toString().isEmpty());
                                EditText surnameInput = signUpProfileFragment.surnameInput;
                                surnameInput.setEnabled(surnameInput.getText().toString().isEmpty());
                            }
                            if (result.getPhotoUrl() != null) {
                                // ImageLoader gets the photo URL, a mask placeholder and a default
                                // user drawable. Its return value is stored as the fragment's
                                // profile image, and the add-photo prompt is hidden.
                                signUpProfileFragment.profileImage = ImageLoader.loadUrlToFileWithMask(result.getPhotoUrl().toString(), R.drawable.placeholder_mask_80, R.drawable.default_user, (ImageViewWithMask) signUpProfileFragment.avatarView);
                                signUpProfileFragment.addPhotoView.setVisibility(View.GONE);
                                break;
                            } else {
                                // Without an account photo the add-photo prompt stays visible.
                                signUpProfileFragment.addPhotoView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    } catch (ApiException e) {
                        // The log tag is the fragment's simple class name, and no fragment field
                        // is changed on failure.
                        Log.e(signUpProfileFragment.getClass().getSimpleName(), "signInResult:failed code= " + e.getStatusCode());
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Takes the target first and the type second, the same order used by the other dispatcher
     * classes here.
     */
    public ActivityResultHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
