/*
 * Completes a Facebook login inside MainActivity once the server returns the user: it records the
 * login in analytics, updates the session, restores the premium subscription with the user's
 * token, and then shows the fragment that matches the selected bottom-bar tab. The activity is
 * reached through the parent callback's activity field. Errors are shown as a long toast, except
 * the unregistered-user error, which is dropped here.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

public final class MainFacebookResponse implements CoreController.ParsedResponse {

    public final MainFacebookCallback parent;

    public MainFacebookResponse(MainFacebookCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object object) {
        UserModel user = (UserModel) object;

        // A null user does nothing at all: no session update and no fragment change.
        if (user != null) {
            // analytics is created lazily and stored on the activity, so later calls reuse the
            // same instance.
            if (parent.activity.analytics == null) {
                parent.activity.analytics = QualeBexAnalytics.getInstance(
                        parent.activity.getApplicationContext());
            }

            parent.activity.analytics.trackUserLoggedInWithFacebook(user);

            // mark the user as logged in for analytics
            parent.activity.analytics.trackSubscribedProperties("loggedUser", "true");

            parent.activity.sessionManager.updateSessionDetails(parent.activity, user, parent.activity.getContext());

            // initialize user premium
            parent.activity.premiumController.restoreSubscription(user.getToken());

            // switch to the fragment of the selected tab
            switch (parent.activity.bottomBarHandler.getSelectedIndex()) {
                case 1:
                    parent.activity.previousFragment = parent.activity.currentFragment;
                    parent.activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
                    break;
                case 3:
                    parent.activity.previousFragment = parent.activity.currentFragment;
                    parent.activity.currentFragment = MainActivity.CurrentFragment.NOTIFICATIONS_FRAGMENT;
                    break;
                case 4:
                    parent.activity.previousFragment = parent.activity.currentFragment;
                    parent.activity.currentFragment = MainActivity.CurrentFragment.PUBLIC_PROFILE_FRAGMENT;
                    break;
                default:
                    // nothing
            }

            parent.activity.showCurrentFragment();
        }
    }

    @Override
    public void onError(String error) {
        // error is compared by value with the controller's constant; a null error skips this check
        // and falls through to the toast.
        if (error != null && error.equals(UserController.USER_NOT_REGISTERED)) {
            // unregistered users are not handled here
            return;
        }
        Toast.makeText(parent.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
