/*
 * Maps bottom-bar taps to MainActivity navigation. The switching handlers copy currentFragment
 * into previousFragment, set the new currentFragment and then call showCurrentFragment, so
 * previousFragment holds the screen shown before the switch; that order must be kept. Re-click
 * handlers act on the fragment already shown: a news re-click moves a block pager toward its first
 * item or home, and a feed re-click scrolls a visible feed to the top or otherwise switches to the
 * feed.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

public final class MainBottomBarListener implements BottomBarHandler.OnBottomBarSelectListener {

    public final MainActivity activity;

    public MainBottomBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelClick() {
        activity.openChannel(null);
    }

    @Override
    public void onNewsClick() {

        activity.showNews();
    }

    @Override
    public void onNewsReClick() {
        // Check if block fragment
        if (activity.fragments.get(MainActivity.CurrentFragment.indexOf(activity.currentFragment)) instanceof BlockPagerFragment) {
            // Cast to block fragment
            BlockPagerFragment bpf = (BlockPagerFragment) activity.fragments.get(
                    MainActivity.CurrentFragment.indexOf(activity.currentFragment));

            // If is first item go to Home
            if (bpf.isFirstItem()) {
                bpf.getHome();
            } else {
                // Else go to first item
                bpf.goToFirstItem();
            }
        }
    }

    @Override
    public void onFeedClick() {
        // Selects tab index 1 before switching; MainFacebookResponse maps the same index 1 to the
        // feed fragment.
        activity.bottomBarHandler.setSelectedIndex(1, false);
        activity.previousFragment = activity.currentFragment;
        activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onFeedReClick() {
        // If the feed is already shown it only scrolls to the top; otherwise it logs an analytics
        // event and switches exactly as onFeedClick does, except that no tab index is set.
        if (activity.fragments.get(MainActivity.CurrentFragment.indexOf(activity.currentFragment)) instanceof FeedFragment) {
            ((FeedFragment) activity.fragments.get(
                    MainActivity.CurrentFragment.indexOf(activity.currentFragment))).scrollToTop();
        } else {
            MainAppLauncher app = ((MainAppLauncher) activity.getApplicationContext());
            app.getAnalytics().trackEvent(4, 14, "");
            activity.previousFragment = activity.currentFragment;
            activity.currentFragment = MainActivity.CurrentFragment.FEED_FRAGMENT;
            activity.showCurrentFragment();
        }
    }

    @Override
    public void onNotificationsClick() {
        activity.previousFragment = activity.currentFragment;
        activity.currentFragment = MainActivity.CurrentFragment.NOTIFICATIONS_FRAGMENT;
        activity.showCurrentFragment();
    }

    @Override
    public void onProfileClick() {
        activity.previousFragment = activity.currentFragment;
        // The profile tab shows SETTINGS_FRAGMENT, not the public profile fragment.
        activity.currentFragment = MainActivity.CurrentFragment.SETTINGS_FRAGMENT;
        activity.showCurrentFragment();
    }
}
