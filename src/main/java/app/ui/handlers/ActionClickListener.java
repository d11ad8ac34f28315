/*
 * Routes one click to one of several screens, chosen by the int type fixed at construction. Type 0
 * toggles the player's overflow controls, 1 validates and submits a password change, 2 opens
 * sign-in from the feed, 3 toggles a phone prefix sheet, and any other value reselects the map's
 * current item. target is cast to the class each case expects, so a mismatched type and target
 * pair throws ClassCastException only when clicked.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.ChangePasswordActivity;
import it.qualebex.qualebex.ui.activities.PasswordChangeCallback;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.PhoneResetPasswordFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;
import it.qualebex.qualebex.utils.RegexUtil;

import java.util.HashMap;

/**
 * Click listener that dispatches on its type to the matching target.
 */
public final class  ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values outside 0 to 3 fall to the map default.
     */
    public final int type;
    /**
     * Untyped owner of the views the branch touches; its class must match type.
     */
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            // Clicking the overflow show button shows the extra controls and hides the basic row;
            // any other clicked id does the reverse, so one listener serves both buttons.
            case 0:
                ((StyledPlayerControlView) target).findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls_scroll_view).setVisibility(v.getId() == com.google.android.exoplayer2.ui.R.id.exo_overflow_show ? View.VISIBLE : View.INVISIBLE);
                ((StyledPlayerControlView) target).findViewById(com.google.android.exoplayer2.ui.R.id.exo_basic_controls).setVisibility(v.getId() == com.google.android.exoplayer2.ui.R.id.exo_overflow_show ? View.INVISIBLE : View.VISIBLE);
                return;
            case 1:
                // All three fields are read before validation, so the same values are checked and
                // sent.
                String oldPassword = ((ChangePasswordActivity) target).oldPasswordInput.getText().toString();
                String password = ((ChangePasswordActivity) target).newPasswordInput.getText().toString();
                String confirmPassword = ((ChangePasswordActivity) target).confirmPasswordInput.getText().toString();
                int validationMessageId;
                // The old password is checked only when the account has one; with hasOldPassword
                // and "abc" the old-password message wins even if the new password is valid.
                if (((ChangePasswordActivity) target).hasOldPassword && oldPassword.length() < 8) {
                    validationMessageId = R.string.insert_old_valid_password;
                } else if (password.length() >= 8 && RegexUtil.isValidPassword(password)) {
                    // Reached only when the new password has at least 8 characters and passes
                    // RegexUtil.
                    if (confirmPassword.equals(password)) {
                        ((ChangePasswordActivity) target).loadingView.setVisibility(View.VISIBLE);
                        ((ChangePasswordActivity) target).loadingOverlay.setVisibility(View.VISIBLE);
                        // Keys are the request parameter names; password_old is sent even when
                        // hasOldPassword is false, possibly empty.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("password_old", oldPassword);
                        params.put("password", password);
                        params.put("password2", confirmPassword);
                        ((ChangePasswordActivity) target).accountService.changePassword(params, new PasswordChangeCallback(((ChangePasswordActivity) target)));
                        // On submit no message is shown; the loading views stay visible and
                        // PasswordChangeCallback receives the result.
                        return;
                    }
                    validationMessageId = R.string.not_equals_password;
                } else {
                    validationMessageId = R.string.insert_valid_password;
                }
                ((ChangePasswordActivity) target).showMessage(validationMessageId);
                return ;
            case 3:
                ((PhoneResetPasswordFragment) target).prefixSheet.showHide();
                return;
            case 2:
                FeedFragment feedFragment = (FeedFragment) this.target;
                // Without an attached activity the click does nothing.
                if(feedFragment.getActivity() != null) {
                    // The application context is cast to MainAppLauncher to reach analytics.
                    MainAppLauncher mainAppLauncher = (MainAppLauncher) feedFragment.getActivity().getApplicationContext();
                    mainAppLauncher.getAnalytics().trackEvent(1, 4, "");
                    SignActivity.openSign(feedFragment.getContext(), false, false);
                    // The reload flag and the static settings flag are set when sign-in is opened.
                    feedFragment.shouldReload = false;
                    FeedFragment.setIsFromSettings(true);
                    return;
                }
                return;
            // Reselects the stored selectedItem, reapplying the current selection.
            default:
                ((ChannelMapFragment) target).selectItem(((ChannelMapFragment) target).selectedItem);
        }
    }
}
