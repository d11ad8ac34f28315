package listeners;

import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.ui.activities.EditFollowActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.settings.UserDislikesActivity;

/**
 * Settings content-manager row: follow editing when logged in (the feed then knows it was opened
 * from settings), the hidden contents for a guest.
 */
public final class HiddenContentClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public HiddenContentClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        ((MainAppLauncher) fragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
        if (fragment.session.isLoggedIn()) {
            EditFollowActivity.start(fragment.getContext());
            FeedFragment.setIsFromSettings(true);
        } else {
            UserDislikesActivity.open(fragment.getContext());
        }
    }
}
