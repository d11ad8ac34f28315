/*
 * Drives the main and permission activities through clicks and direct callback calls. It checks
 * tab switching, the chain of two walkthrough dialogs, tooltip dismissal, one-shot permission
 * answers, the generic dialog's confirm and cancel paths, and the banner shown after a like
 * broadcast. After a click, most tests pump the main looper briefly so fragment transactions and
 * posted runnables settle before asserting. Walkthroughs appear by themselves once MainActivity is
 * set up, so tests that click elsewhere close them first.
 */
package it.qualebex.qualebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.tooltip.Tooltip;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's bottom bar, walkthroughs, tooltips, permissions and generic dialog. */
public class MainScreenTest extends ServerTest {

    /**
     * Turns the current enum value into a list index with indexOf and returns that entry of
     * activity.fragments; this relies on the enum order and the list order matching.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.fragments.get(MainActivity.CurrentFragment.indexOf(activity.currentFragment));
    }

    /**
     * Two passes: the first closes the bottom walkthrough, whose close brings up the top one, and
     * the second closes that. Each pass pumps 100 ms first so the dialog fragment is committed; a
     * missing tag, or a dialog with no view yet, is skipped.
     */
    private static void closeWalkthroughs(MainActivity activity) {
        for (int i = 0; i < 2; i++) {
            waitFor(() -> false, 100);
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(i == 0 ? "walkthrough_bottom" : "walkthrough_top");
            if (f instanceof WalkthroughDialog && f.getView() != null) f.getView().findViewById(R.id.walkthrough_close).performClick();
        }
    }

    @Test
    public void bottomBarShowsEachTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        closeWalkthroughs(activity);
        // tabs and expected are paired by index; the menu tab maps to SETTINGS_FRAGMENT.
        int[] tabs = {R.id.main_tab_feed, R.id.main_tab_channels, R.id.main_tab_notifications, R.id.main_tab_menu, R.id.main_tab_news};
        MainActivity.CurrentFragment[] expected = {MainActivity.CurrentFragment.FEED_FRAGMENT, MainActivity.CurrentFragment.CHANNELS_FRAGMENT,
                MainActivity.CurrentFragment.NOTIFICATIONS_FRAGMENT, MainActivity.CurrentFragment.SETTINGS_FRAGMENT, MainActivity.CurrentFragment.NEWS_FRAGMENT};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // A short pump so the fragment transaction commits before visibility is checked.
            waitFor(() -> false, 50);
            assertEquals(expected[i], activity.currentFragment);
            assertTrue(shown(activity).isVisible());
            // The bottom bar's selection must equal the fragment's list index, so the bar and the
            // fragment list share one ordering.
            assertEquals(MainActivity.CurrentFragment.indexOf(expected[i]), activity.bottomBarHandler.getSelectedIndex());
        }
    }

    @Test
    public void walkthroughsChain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false, 100);
        // The cast fails if something other than a WalkthroughDialog holds the tag; assertNotNull
        // catches a walkthrough that was never added.
        WalkthroughDialog bottom = (WalkthroughDialog) activity.getSupportFragmentManager().findFragmentByTag("walkthrough_bottom");
        assertNotNull(bottom);
        bottom.getView().findViewById(R.id.walkthrough_close).performClick();
        waitFor(() -> false, 100);
        WalkthroughDialog top = (WalkthroughDialog) activity.getSupportFragmentManager().findFragmentByTag("walkthrough_top");
        assertNotNull(top);
        top.getView().findViewById(R.id.walkthrough_close).performClick();
        waitFor(() -> false, 100);
        // dialogEvent is static, so unless the last close clears it, it would outlive this
        // activity.
        assertNull(WalkthroughDialog.dialogEvent);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("walkthrough_top"));
    }

    @Test
    public void tooltipDismissesOnTap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Anchored on the feed tab; a tap on the popup's content must close it at once, with no
        // looper pump in between.
        Tooltip tooltip = new Tooltip(activity.findViewById(R.id.main_tab_feed), "Il tuo feed").show();
        assertTrue(tooltip.isShowing());
        tooltip.popup.getContentView().performClick();
        assertFalse(tooltip.isShowing());
    }

    @Test
    public void permissionRequestGetsOneAnswer() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        PermissionsActivity.PermissionRequest request = new PermissionsActivity.PermissionRequest(new String[]{Manifest.permission.CAMERA}) {
            @Override
            public void onPermissionsResult(boolean granted) { answers.add(granted); }
        };
        // Camera is not granted yet, so the request goes to the system and no answer arrives
        // before a result.
        activity.requestPermissionCallback(request);
        assertTrue(answers.isEmpty());
        // Two results for the same request code: only the first, a denial, may reach the callback.
        // The second proves the request is dropped once it has been answered.
        activity.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false), answers);

        // With the permission already granted, the new request is answered synchronously with
        // true, without any system result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.requestPermissionCallback(new PermissionsActivity.PermissionRequest(new String[]{Manifest.permission.CAMERA}) {
            @Override
            public void onPermissionsResult(boolean granted) { answers.add(granted); }
        });
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void gpsDialogConfirmOpensLocationSettings() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // A null argument still builds the dialog; the title identifies the GPS variant.
        activity.showGpsDialog(null);
        assertEquals("Turn on location so MetroDaily can find your position", ((TextView) activity.dialog.findViewById(R.id.generic_dialog_title)).getText().toString());
        activity.dialog.findViewById(R.id.generic_dialog_confirm).performClick();
        // Confirm must start the system location-settings screen; the shadow records the intent
        // instead of opening it.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void genericDialogReachesItsListener() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogActivity.DialogEventListener listener = new DialogActivity.DialogEventListener() {
            @Override
            public void onConfirm() { calls.add("confirm"); }

            @Override
            public void onDismiss() { calls.add("dismiss"); }
        };
        // One listener across three dialogs: confirm button, cancel button, then a programmatic
        // cancel. Each non-confirm route reports onDismiss exactly once, and confirm does not also
        // report a dismiss.
        activity.showDialog(null, "Titolo", "Testo", "Sì", "No", listener);
        activity.dialog.findViewById(R.id.generic_dialog_confirm).performClick();
        activity.showDialog(null, "Titolo", "Testo", "Sì", "No", listener);
        activity.dialog.findViewById(R.id.generic_dialog_cancel).performClick();
        activity.showDialog(null, "Titolo", "Testo", "Sì", "No", listener);
        activity.dialog.cancel();
        // Lets the callbacks that cancel posts run before the calls are counted.
        waitFor(() -> false, 50);
        assertEquals(List.of("confirm", "dismiss", "dismiss"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeFeedbackSlidesUpTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // sendBroadcastSync runs the receivers on this thread before it returns, so the banner is
        // visible straight away.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcastSync(new android.content.Intent(it.qualebex.qualebex.service.LikeBroadcastReceiver.ACTION));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toaster).getVisibility());
        // idleFor moves the looper clock 5 s ahead and runs what falls due, which must hide the
        // banner again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.toaster).getVisibility());
    }
}
