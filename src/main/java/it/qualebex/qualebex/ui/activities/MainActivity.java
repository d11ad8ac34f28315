/*
 * Hosts the tab screens in one container and switches between them by hiding and showing
 * fragments, never replacing them, so each tab keeps its state. currentFragment chooses the
 * screen: showNews, openChannel and the bottom bar listener set it, then call showCurrentFragment,
 * which also selects the matching tab. Facebook login runs through the same activity:
 * loginWithFacebook starts it, and onActivityResult hands the answer to the CallbackManager, which
 * calls MainFacebookCallback. A like receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.fragments.ChannelsFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: the tab screens (News, Feed, Channels, Notifications, Menu) above the bottom
 * bar.
 */
public class MainActivity extends PermissionsActivity implements FeedFragment.FeedEventListener
{
    /** The feed's "+": the add-content menu, whose choice opens that upload form here. */
    @Override
    public void onAddContentMenu()
    {
        // The menu is built by UploadFragment with this activity as its host.
        it.qualebex.qualebex.ui.fragments.UploadFragment.showAddContentMenu(this);
    }

    /** The tab screens; indexOf gives a screen's place in {@link #fragments} and on the bar. */
    public enum CurrentFragment
    {
        /**
         * Each index is the position in fragments filled by onCreate, so the enum and that list
         * must stay in the same order.
         */
        NEWS_FRAGMENT(0),
        FEED_FRAGMENT(1),
        CHANNELS_FRAGMENT(2),
        NOTIFICATIONS_FRAGMENT(3),
        SETTINGS_FRAGMENT(4),
        /** The signed-in user's own page: the Menu tab. */
        PUBLIC_PROFILE_FRAGMENT(4);

        private final int index;

        CurrentFragment(int index)
        {
            this.index = index;
        }

        public static int indexOf(CurrentFragment fragment)
        {
            return fragment.index;
        }
    }

    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * The app starts on News, and onBackPressed always leads back to it.
     */
    public CurrentFragment currentFragment = CurrentFragment.NEWS_FRAGMENT;
    /**
     * Set to the screen being left before each switch.
     */
    public CurrentFragment previousFragment;
    public BottomBarHandler bottomBarHandler;
    public QualeBexAnalytics analytics;
    public QualeBexSession sessionManager;
    public PremiumUserCtrl premiumController;
    public LikeBroadcastReceiver likeReceiver;
    public CallbackManager callbackManager;

    public static void open(Context context)
    {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        analytics = QualeBexAnalytics.getInstance(getApplicationContext());
        sessionManager = QualeBexSession.getInstance(this);
        premiumController = new PremiumUserCtrl(this);

        // One screen per tab, in the bar's order.
        fragments.add(new BlockPagerFragment());
        fragments.add(new FeedFragment());
        fragments.add(new ChannelsFragment());
        fragments.add(new NotificationsFragment());
        fragments.add(new SettingsFragment());

        // The bar must exist before showCurrentFragment, which selects a tab on it; the listener
        // gets the activity so a tap can change tabs.
        bottomBarHandler = new BottomBarHandler((ViewGroup) findViewById(R.id.main_bottom_bar), new MainBottomBarListener(this));
        // The first call adds the News screen to the container.
        showCurrentFragment();
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered once per activity; onActivityResult must reach this same
        // callbackManager for it to be called.
        LoginManager.getInstance().registerCallback(callbackManager, new MainFacebookCallback(this));

        likeReceiver = new LikeBroadcastReceiver(this);
        // The same receiver instance must be kept so onDestroy can unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(likeReceiver, new IntentFilter(LikeBroadcastReceiver.ACTION));

        // The walkthrough is anchored to the tab container.
        WalkthroughDialog.bottomWalkthroughDialogStart(this, findViewById(R.id.main_container), new PreferencesCtrl(this));
    }

    @Override
    protected void onDestroy()
    {
        // Unregistered before the activity is torn down so the receiver no longer holds it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(likeReceiver);
        super.onDestroy();
    }

    /** "Continue with Facebook" of the guest prompts (android:onClick): answered to MainFacebookCallback. */
    public void loginWithFacebook(View view)
    {
        // Only the email read permission is asked; the result returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    /** The answer of a Facebook login reaches MainFacebookCallback through the manager. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, MainFacebookCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** Shows the screen of {@link #currentFragment} and selects its tab. */
    public void showCurrentFragment()
    {
        int index = CurrentFragment.indexOf(currentFragment);
        // The tab is selected by the same index that picks the fragment, so bar and screen agree.
        bottomBarHandler.setSelectedIndex(index, false);
        Fragment shown = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other added screen is hidden in the same transaction; screens never added are
        // skipped.
        for (Fragment fragment : fragments) {
            if (fragment != shown && fragment.isAdded()) transaction.hide(fragment);
        }
        if (shown.isVisible()) {
            // Shown again, as after a sign-in on its tab: it resumes anew to show the new state.
            getSupportFragmentManager().beginTransaction().setMaxLifecycle(shown, Lifecycle.State.STARTED).commitNow();
            transaction.setMaxLifecycle(shown, Lifecycle.State.RESUMED);
        }
        // A screen is added the first time it is shown and only shown afterwards, so fragments are
        // created once.
        if (shown.isAdded()) {
            transaction.show(shown);
        } else {
            transaction.add(R.id.main_container, shown);
        }
        // commitNow runs synchronously, so isAdded and isVisible are already accurate on the next
        // call.
        transaction.commitNow();
    }

    public void showNews()
    {
        previousFragment = currentFragment;
        currentFragment = CurrentFragment.NEWS_FRAGMENT;
        showCurrentFragment();
    }

    /** The Channels tab for null, else the channel's own screen. */
    public void openChannel(Channel channel)
    {
        // A given channel opens its own activity and leaves the current tab unchanged.
        if (channel != null) {
            ChannelActivity.start(channel, this);
            return;
        }
        previousFragment = currentFragment;
        currentFragment = CurrentFragment.CHANNELS_FRAGMENT;
        showCurrentFragment();
    }

    @Override
    public void onBackPressed()
    {
        // Back from any other tab returns to News; only from News does the activity handle back
        // normally.
        if (currentFragment != CurrentFragment.NEWS_FRAGMENT) {
            showNews();
        } else {
            super.onBackPressed();
        }
    }
}
