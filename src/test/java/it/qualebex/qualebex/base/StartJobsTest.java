/*
 * Checks start-up behaviours that build on the main flow: re-tapping the bottom tabs, a
 * start-dialog link that nothing can open, the location and storage permission dialogs, and
 * MultipleCoreRequests reporting one success flag per request. Like the other server-backed tests,
 * it seeds server.db only where needed and clears it in finally.
 */
package it.qualebex.qualebex.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.events.PlaylistMetadataEvent;
import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.MultipleCoreRequests.CtrlRequest;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.activities.SplashActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartJobsTest extends ServerTest {

    @Test
    public void retapNewsGoesToFirstPageThenHomeAndRetapFeedScrollsUp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlockPagerFragment news = (BlockPagerFragment) a.fragments.get(0);
        // Once its data arrives the news pager has two pages; waiting on the count ensures
        // setCurrentItem(1) has a page to move to.
        assertTrue(waitFor(() -> news.pager.getAdapter().getCount() == 2));
        news.pager.setCurrentItem(1, false);
        View newsTab = a.findViewById(R.id.main_tab_news), feedTab = a.findViewById(R.id.main_tab_feed);
        // The first re-tap on news while on page 1 jumps back to page 0 at once; the order of the
        // later taps matters.
        newsTab.performClick();
        assertEquals(0, news.pager.getCurrentItem());
        // The first load must finish before the next tap, so the progress view seen afterwards
        // comes from a fresh reload started by re-tapping at page 0.
        assertTrue(waitFor(() -> news.progressView.getVisibility() == View.GONE));
        newsTab.performClick();
        assertEquals(View.VISIBLE, news.progressView.getVisibility());
        feedTab.performClick();
        // The first feed tap switches to the feed; the second is a re-tap, which must start a
        // smooth scroll of its list.
        feedTab.performClick();
        assertTrue(((FeedFragment) a.fragments.get(1)).recyclerView.getLayoutManager().isSmoothScrolling());
    }

    @Test
    public void startDialogLinkToastsWhenNothingOpensIt() throws Exception {
        server.db.put("startDialog", new JSONObject().put("url", "https://portal.example/x"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.PREFS, 0).edit().putBoolean(SplashActivity.SHOWED_ON_BOARDING, true).commit();
            SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(waitFor(() -> s.dialog != null && s.dialog.isShowing()));
            // checkActivities(true) makes startActivity throw for intents that no activity
            // resolves, so the link cannot be opened.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            s.dialog.findViewById(R.id.dialog_confirm_btn).performClick();
            assertFalse(s.dialog.isShowing());
            // Instead of crashing, the dialog closes and the server_error string is shown as a
            // toast.
            assertEquals(s.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        } finally {
            server.db.remove("startDialog");
        }
    }

    @Test
    public void locationAndStorageDialogsShowAndAct() {
        PermissionsActivity a = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DialogActivity.DialogEventListener l = new DialogActivity.DialogEventListener() {
            public void onConfirm() { calls.add("confirm"); }

            public void onDismiss() { calls.add("dismiss"); }
        };
        // The title of each dialog is recorded before its tap, so calls interleaves titles and
        // callbacks: confirm on the location dialog, cancel on the storage one.
        a.showGpsPermissionDialog(l);
        tap(a, R.id.generic_dialog_confirm, calls);
        a.showStoragePermissionDialog(l);
        tap(a, R.id.generic_dialog_cancel, calls);
        waitFor(() -> false, 50);
        assertEquals(List.of("Allow MetroDaily to use your location", "confirm",
                "Allow MetroDaily to use your photos and files", "dismiss"), calls);
    }

    /**
     * Reads the title of the activity's current dialog and then clicks the given button; it must
     * follow a show so that a.dialog is the new dialog.
     */
    private static void tap(PermissionsActivity a, int button, List<String> calls) {
        calls.add(((TextView) a.dialog.findViewById(R.id.generic_dialog_title)).getText().toString());
        a.dialog.findViewById(button).performClick();
    }

    @Test
    public void nRequestsReportOneFlagEach() {
        // A raw array of three, where request 1 fails and requests 0 and 2 succeed.
        CtrlRequest[] r = new CtrlRequest[3];
        for (int i = 0; i < 3; i++) {
            boolean ok = i != 1;
            r[i] = new CtrlRequest<String>() {
                public void start() { if (ok) onSuccess("ok"); else onError("no"); }
            };
        }
        List<Object> flags = new ArrayList<>();
        new MultipleCoreRequests(r).start(new PlaylistMetadataEvent(r, new CoreController.ParsedResponse<Object>() {
            public void onSuccess(Object o) { flags.add(o); }

            public void onError(String m) { }
        }, 1));
        // Only one callback, with a list of flags in request order, even though one request
        // failed.
        assertEquals(List.of(List.of(true, false, true)), flags);
    }
}
