/*
 * Robolectric tests that drive the onboarding pager, the feed personalisation wizard and the
 * editorial preferences screen against the server that ServerTest provides. Each test builds real
 * activities and clicks their views. It then checks view state, analytics events and the records
 * the server stored. The static helpers hold the shared steps, such as opening a screen and
 * waiting for it to load, reading the next started activity and finding wizard rows. Several tests
 * seed or change server lists first. When a test swaps one out, it puts the list back in a finally
 * block.
 */
package it.qualebex.qualebex.onboarding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.dataHolder.CategoryHolder;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenService;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.SplashActivity;
import it.qualebex.qualebex.ui.activities.WizardProgressRunnable;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OnboardingWizardTest extends ServerTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and resumes the splash activity, then waits until the pager has laid out both
     * onboarding pages so that getChildAt(0) and getChildAt(1) are usable.
     */
    private static SplashActivity onboarding() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> s.pager.getChildCount() == 2));
        return s;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String device() {
        return "device:" + GuestSessionCtrl.getDeviceId(app());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next launch and
     * gives null once none is left.
     */
    private static String started() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Opens the wizard the way a user does, through the feed tab and the personalise button, and
     * builds it from the intent MainActivity started. The wait ends on any of three outcomes (the
     * wizard closes, a toast appears or topics arrive), so the error test can use the same helper.
     * Its result is not asserted.
     */
    private static FeedWizardActivity wizard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_feed).performClick();
        main.findViewById(R.id.feed_personalise).performClick();
        FeedWizardActivity w = Robolectric.buildActivity(FeedWizardActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        waitFor(() -> w.isFinishing() || ShadowToast.shownToastCount() > 0 || !w.topics.isEmpty());
        return w;
    }

    private static FeedWizardHolder row(FeedWizardActivity w, int position) {
        // Running the main looper for 100 ms lets the RecyclerView bind and lay out its rows.
        // Without that, findViewHolderForAdapterPosition returns null for rows that are not laid
        // out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (FeedWizardHolder) w.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static List<String> ids(List<FeedModel> list) {
        List<String> ids = new ArrayList<>();
        for (FeedModel m : list) ids.add(m.getId());
        return ids;
    }

    @Test
    public void onboardingPagesShowTextsAndSkip() {
        SplashActivity s = onboarding();
        View first = s.pager.getChildAt(0), second = s.pager.getChildAt(1);
        assertEquals(List.of("Benvenuto", "Continua", "Notizie locali", "Resta aggiornato", "Non ora"), List.of(text(first, R.id.onboarding_title),
                text(first, R.id.onboarding_confirm_btn), text(first, R.id.onboarding_logo_desc), text(second, R.id.onboarding_title), text(second, R.id.onboarding_skip)));
        assertEquals(View.VISIBLE, second.findViewById(R.id.onboarding_img).getVisibility());
        // Skipping from the second page opens MainActivity and starts no push token service.
        second.findViewById(R.id.onboarding_skip).performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void confirmContinuesThenEnablesNotifications() {
        SplashActivity s = onboarding();
        // Confirming on page 0 only moves the pager to page 1. Confirming on page 1 starts the
        // push token service and then MainActivity.
        s.pager.getChildAt(0).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        assertEquals(1, s.pager.getCurrentItem());
        s.pager.getChildAt(1).findViewById(R.id.onboarding_confirm_btn_container).performClick();
        assertEquals(PushNotificationsSendingTokenService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void wizardLoadsWithSubscriptions() throws Exception {
        // Seeds saved choices for this device's guest account: feeds wf-1 and wf-3 and topic wz-1.
        // The assertions check that the wizard restores them as selections.
        server.list("wizardChoices").put(new JSONObject().put("account", device())
                .put("feeds", new JSONArray().put("wf-1").put("wf-3")).put("topics", new JSONArray().put("wz-1")));
        FeedWizardActivity w = wizard();
        // wf-2 is held apart in todayFeeds. The remaining feeds, followed by the trailing marker
        // item, make up feedList.
        assertEquals(List.of("wf-2"), ids(w.todayFeeds));
        assertEquals(List.of("wf-1", "wf-3", "wf-4", "wf-5", FeedWizardActivity.FeedWizardAdapter.TRAILING_ID), ids(w.feedList));
        assertEquals(List.of("wf-1", "wf-3"), ids(w.selectedFeeds));
        assertEquals(View.VISIBLE, w.skipButton.getVisibility());
        assertEquals(5, w.topics.size());
        assertEquals(List.of("wz-1"), ids(w.confirmedFeeds));
        assertEquals(1f, row(w, 3).itemView.getAlpha(), 0.01f);
    }

    @Test
    public void wizardStepsThroughChoicesAndCompletes() throws Exception {
        FeedWizardActivity w = wizard();
        // With nothing selected, next keeps the wizard on step 0.
        w.nextButton.performClick();
        assertEquals(0, w.step);
        row(w, 1).card.performClick();
        assertEquals(List.of("wf-3"), ids(w.selectedFeeds));
        w.nextButton.performClick();
        assertEquals("Subscribe to topics and areas", w.stepTitle.getText().toString());
        FeedWizardHolder topic = row(w, 1);
        topic.subscribeView.performClick();
        assertEquals("Subscribed", topic.subscribeView.getText().toString());
        assertEquals(List.of("wt-2"), ids(w.confirmedFeeds));
        w.nextButton.performClick();
        assertTrue(waitFor(() -> w.followItems != null));
        assertEquals(1, w.feedAdapter.getItemCount());
        FeedWizardHolder author = row(w, 0);
        author.followButton.performClick();
        assertEquals("Following", author.followButton.getText().toString());
        w.nextButton.performClick();
        // Finishing logs one analytics event for each of the three steps.
        assertTrue(QualeBexAnalytics.getEvents().containsAll(List.of("event: 15,47,1", "event: 15,48,1", "event: 15,49,1")));
        assertTrue(w.isFinishing());
        JSONObject choices = server.find("wizardChoices", "account", device());
        assertTrue(waitFor(() -> choices.optBoolean("completed")));
        // The stored feeds put the tapped wf-3 before wf-2, the id that the load test finds in
        // todayFeeds.
        assertEquals("[\"wf-3\",\"wf-2\"] [\"wt-2\"] [\"wa-1\"]", choices.get("feeds") + " " + choices.get("topics") + " " + choices.get("follows"));
    }

    @Test
    public void wizardErrorsToastOrClose() throws Exception {
        JSONArray topics = server.list("wizardTopics");
        // A plain string in place of a topic object makes the topic load fail. The finally block
        // puts the original list back so that the second open below gets valid topics.
        server.db.put("wizardTopics", new JSONArray().put("broken"));
        try {
            wizard();
            assertTrue(waitFor(() -> "Error while loading".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.db.put("wizardTopics", topics);
        }
        // This relies on the first open having left a choices record for this device. Once it is
        // marked completed, a new wizard closes itself.
        server.find("wizardChoices", "account", device()).put("completed", true);
        assertTrue(waitFor(wizard()::isFinishing));
    }

    @Test
    public void wizardProgressTicksAndBottomBarHidesWithKeyboard() {
        FeedWizardActivity w = wizard();
        w.progressBar.setProgress(0);
        AtomicInteger step = new AtomicInteger(1);
        // The two runs share the step counter, which starts at 1. Together they move the bar from
        // 0 to 7.
        for (int i = 0; i < 2; i++) new WizardProgressRunnable(w, step).run();
        assertEquals(7, w.progressBar.getProgress());
        // With the thread's interrupt flag set, a single run leaves the bar at 100.
        Thread.currentThread().interrupt();
        new WizardProgressRunnable(w, step).run();
        assertEquals(100, w.progressBar.getProgress());

        Display d = w.getWindowManager().getDefaultDisplay();
        int h = d.getHeight();
        for (int f : new int[]{2, 1}) {
            // Halving the display height makes room as an on-screen keyboard would. Dispatching a
            // global layout by hand runs the wizard's listener. The bottom bar collapses to height
            // 0 at half height and returns to WRAP_CONTENT when the full height is set back.
            shadowOf(d).setHeight(h / f);
            ReflectionHelpers.callInstanceMethod(w.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnGlobalLayout");
            assertEquals(f == 2 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, w.bottomBar.getLayoutParams().height);
        }
    }

    @Test
    public void editorialCardsToggleAndSkipTracks() {
        EditorialPrefsActivity e = Robolectric.buildActivity(EditorialPrefsActivity.class).setup().get();
        // All five categories start selected.
        assertTrue(waitFor(() -> e.selectedCount == 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = e.findViewById(R.id.editorial_recycler);
        // Taps on rows 0, 1 and 2 turn off three of the five, leaving 2. Tapping row 0 again
        // selects it, giving 3. A selected row's title uses the fully opaque white ARGB value.
        for (int p : new int[]{0, 1, 2, 0}) ((CategoryHolder) list.findViewHolderForAdapterPosition(p)).card.performClick();
        CategoryHolder first = (CategoryHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(0xFFFFFFFF, first.title.getCurrentTextColor());
        assertEquals(3, e.selectedCount);
        e.findViewById(R.id.editorial_skip).performClick();
        // Skipping records the selected count, 3, in the analytics event and closes the screen.
        assertTrue(QualeBexAnalytics.getEvents().contains("preferences_skip: 3 true"));
        assertTrue(e.isFinishing());
    }
}
