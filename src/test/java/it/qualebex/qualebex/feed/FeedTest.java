/*
 * Robolectric tests that drive the feed tab of MainActivity against the fake server inherited from
 * ServerTest. Each test signs a seeded user into the session and opens the feed, then waits until
 * the adapter holds the expected number of rows. It then clicks views in the row holders and
 * checks the next started intent, the latest toast or a server list. The static helpers are shared
 * with SocialTest through a static import. Tests that change seeded server data put it back in
 * finally blocks, so the change does not outlive the test.
 */
package it.qualebex.qualebex.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataHolder.EditZoneHolder;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.head.ContentHeadHolder;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.feed.holder.*;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BaseRoutes;

public class FeedTest extends ServerTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static QualeBexSession session() {
        return QualeBexSession.getInstance(app());
    }

    /**
     * Builds a new JSONObject from the server's user row, so adding the token leaves the seeded
     * row untouched. The token comes from BaseRoutes.newUserToken. The copy is then stored as the
     * session user.
     */
    static void signIn(String id) throws Exception {
        var d = new JSONObject(server.find("users", "id", id).toString()).put("token", BaseRoutes.newUserToken(server, id));
        session().updateSessionDetails(null, UserModel.fromJson(d.toString()), app());
    }

    /**
     * Measures and lays out the list with exact specs of 480 by 9000 pixels so the adapter binds
     * holders. Without a layout pass, findViewHolderForAdapterPosition returns null. The tall
     * height lets lower positions bind too. The cast is unchecked, so a wrong holder type fails
     * with ClassCastException where the caller assigns it.
     */
    static <T> T row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 9000);
        rv.layout(0, 0, 480, 9000);
        return (T) rv.findViewHolderForAdapterPosition(i);
    }

    static View item(RecyclerView rv, int i) {
        return ((RecyclerView.ViewHolder) row(rv, i)).itemView;
    }

    static String str(int id) {
        return app().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the next started intent and asserts it targets class c. If nothing was started, the
     * intent is null and getComponent throws, which fails the test.
     */
    static Intent next(Class<?> c) {
        var i = shadowOf(app()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    // the i-th line of the open ⋮ menu
    static View menu(int i) {
        // Takes the first child of the latest dialog's bottom sheet as the menu's RecyclerView and
        // lays it out through item.
        return item((RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0), i);
    }

    // the content and the picked-out comment a tap opens
    static String comment() {
        // Joins the content id and the comment id with a space, for example "c2 cm3".
        var i = next(ContentNotificationActivity.class);
        return ((ContentId) i.getSerializableExtra(ContentNotificationActivity.CONTENT_ID)).getId() + " " + i.getStringExtra(ContentNotificationActivity.COMMENT_ID);
    }

    // runs the main looper one task at a time until the condition holds, for a state a later task undoes
    static boolean seen(BooleanSupplier c) throws InterruptedException {
        // The condition is checked between single tasks, so a view state that one task sets and a
        // later task clears can still be caught. Returns false after 10 seconds. Sleeps 10 ms only
        // while the looper is idle, leaving time for background work to post.
        var l = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean(); Thread.sleep(l.isIdle() ? 10 : 0)) {
            if (System.currentTimeMillis() > end) return false;
            if (!l.isIdle()) l.runOneTask();
        }
        return true;
    }

    /**
     * Calling setRefreshing(true) alone does not call the refresh listener. The private mListener
     * field is therefore read by reflection and its onRefresh called directly, which mimics a pull
     * gesture. A renamed field would make getDeclaredField throw.
     */
    static void refresh(SwipeRefreshLayout s) throws Exception {
        var l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(s)).onRefresh();
    }

    /**
     * Clears the saved zone before MainActivity starts. It takes the FeedFragment at the
     * FEED_FRAGMENT index of main.fragments and fails if the row count never reaches rows.
     * Clearing started activities at the end makes next() see only intents from later clicks.
     */
    static FeedFragment open(int rows) {
        session().setSubscriptionOptions(null, app());
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_feed).performClick();
        var f = (FeedFragment) main.fragments.get(MainActivity.CurrentFragment.indexOf(MainActivity.CurrentFragment.FEED_FRAGMENT));
        assertTrue(waitFor(() -> f.adapter.getItemCount() == rows));
        shadowOf(app()).clearNextStartedActivities();
        return f;
    }

    @Test
    public void rowsShowAndOpen() throws Exception {
        signIn("1");
        var f = open(3);
        FeedCommentHolder c = row(f.recyclerView, 1);
        assertEquals("MB", c.profilePlaceholderName.getText().toString());
        assertEquals("Marco Bianchi replied to RomaToday", c.profileName.getText().toString());
        assertEquals("Ci vediamo al mercatino!", c.userComment.getText().toString());
        assertEquals(View.GONE, c.contentDescription.getVisibility());
        assertFalse(c.dateText.getText().toString().isEmpty());
        // All four profile views open the same user's profile.
        for (View v : List.of(c.profileName, c.profileImage, c.profilePictureContainer, c.profilePlaceholderName)) {
            v.performClick();
            assertEquals("2", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
        }
        c.contentView.performClick();
        assertTrue(next(ContentActivity.class).getStringExtra(ContentActivity.URL).contains("c2"));
        for (View v : List.of(c.commentsContainer, c.userComment)) {
            v.performClick();
            assertEquals("c2 cm3", comment());
        }
        c.profileTopMenu.performClick();
        menu(1).performClick();
        assertTrue(waitFor(() -> str(R.string.comment_reported).equals(toast())));
        assertTrue(server.list("commentReports").toString().contains("cm3"));
        FeedPriceHolder p = row(f.recyclerView, 0);
        p.contactView.performClick();
        var i = next(ContactUserActivity.class);
        assertEquals("3", i.getStringExtra(ContactUserActivity.RECEIVER_ID));
        assertEquals("c1", i.getStringExtra(ContactUserActivity.ITEM_ID));
        p.image.performClick();
        assertTrue(next(ContentActivity.class).getStringExtra(ContentActivity.URL).contains("c1"));
        p.authorController.authorView.performClick();
        // The author view starts an intent that carries a web link as its data.
        assertEquals("https://authors.local.example/giulia", shadowOf(app()).getNextStartedActivity().getDataString());
        FeedHolder h = row(f.recyclerView, 2);
        assertEquals("Inaugurata la piazza pedonale.", h.description.getText().toString());
        h.topMenu.performClick();
        try {
            menu(0).performClick();
            assertTrue(waitFor(() -> f.adapter.getItemCount() == 2));
            assertFalse(server.list("follows").toString().contains("user-2"));
        } finally {
            // Puts the follow back even when an assertion above fails.
            server.list("follows").put(new JSONObject().put("user_id", "1").put("feed_id", "user-2"));
        }
    }

    @Test
    public void todayContentRowSaysToday() throws Exception {
        signIn("3");
        var f = open(1);
        FeedCommentHolder c = row(f.recyclerView, 0);
        assertEquals("Anna Rossi replied to Today", c.profileName.getText().toString());
        c.contentView.performClick();
        var a = Robolectric.buildActivity(ContentActivity.class, next(ContentActivity.class)).setup().get();
        assertTrue(waitFor(() -> "Il grande viaggio".equals(a.toolbar.titleView.getText().toString())));
    }

    @Test
    public void refreshOnlyWhenSignedIn() throws Exception {
        signIn("1");
        var f = open(3);
        // The zone is set by hand before the refresh, and the reload then yields no rows.
        f.subscriptionOption = new SubscriptionOption("ostia", "Ostia", false);
        var events = QualeBexAnalytics.getEvents();
        events.clear();
        refresh(f.swipeRefreshLayout);
        // A signed-in refresh logs exactly one analytics event.
        assertEquals(List.of("event: 4,14,"), events);
        assertTrue(waitFor(() -> f.adapter.getItemCount() == 0 && !f.isRefreshing));
        session().logout(app());
        events.clear();
        refresh(f.swipeRefreshLayout);
        // After logout, the refresh is dropped: neither the spinner nor the fragment flag stays
        // on, and no event is logged.
        assertFalse(f.swipeRefreshLayout.isRefreshing() || f.isRefreshing);
        assertTrue(events.isEmpty());
    }

    @Test
    public void feedButtonsOpenScreens() {
        // Signed out, the feed has no rows and shows the sign-in prompt.
        session().logout(app());
        var f = open(0);
        assertEquals(View.VISIBLE, f.signInView.getVisibility());
        f.getView().findViewById(R.id.feed_sign_in_button).performClick();
        next(SignActivity.class);
        // Tapping sign-in does not mark the feed for reload by itself.
        assertFalse(f.shouldReload);
        f.getView().findViewById(R.id.feed_edit_zone).performClick();
        next(EditZoneActivity.class);
        f.getView().findViewById(R.id.feed_personalise).performClick();
        next(FeedWizardActivity.class);
    }

    @Test
    public void signInFromThePromptShowsTheFeed() {
        session().logout(app());
        session().setSubscriptionOptions(null, app());
        // Marking onboarding as shown makes the splash go on to MainActivity, which is awaited as
        // the next started intent.
        app().getSharedPreferences(SplashActivity.PREFS, 0).edit().putBoolean(SplashActivity.SHOWED_ON_BOARDING, true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        var c = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        c.get().findViewById(R.id.main_tab_feed).performClick();
        c.get().findViewById(R.id.feed_sign_in_button).performClick();
        // Pausing here means the later resume is the return from the sign-in screen.
        c.pause();
        var s = Robolectric.buildActivity(SignActivity.class, next(SignActivity.class)).setup().get();
        s.findViewById(R.id.signup_sign_in_btn).performClick();
        // Runs pending main-thread work so the sign-in form is in place before fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) s.findViewById(R.id.sign_in_email)).setText("anna.rossi@example.org");
        ((EditText) s.findViewById(R.id.sign_in_password)).setText("password1");
        s.findViewById(R.id.sign_in_email_confirm_btn).performClick();
        // SignActivity finishing is taken as sign-in success.
        assertTrue(waitFor(s::isFinishing));
        // On resume the feed reloads for the newly signed-in user, hiding the prompt.
        c.resume();
        var f = (FeedFragment) c.get().fragments.get(MainActivity.CurrentFragment.indexOf(MainActivity.CurrentFragment.FEED_FRAGMENT));
        assertTrue(waitFor(() -> f.adapter.getItemCount() == 3));
        assertEquals(View.GONE, f.signInView.getVisibility());
        // back from the zone screen with the zone unchanged: no reload
        c.get().findViewById(R.id.feed_edit_zone).performClick();
        next(EditZoneActivity.class);
        c.pause().resume();
        assertFalse(f.isLoading);
    }

    @Test
    public void editZoneStoresTheZone() throws Exception {
        signIn("1");
        session().setSubscriptionOptions(new SubscriptionOption("roma-centro", "Roma Centro", false), app());
        var a = Robolectric.buildActivity(EditZoneActivity.class).setup().get();
        assertTrue(waitFor(() -> a.adapter.getItemCount() == 3));
        RecyclerView list = a.findViewById(R.id.edit_zone_list);
        EditZoneHolder roma = row(list, 0), centro = row(list, 1), ostia = row(list, 2);
        assertTrue(centro.radio.isChecked() && !roma.radio.isChecked());
        // A tap saves the zone into the session at once, with no confirm step.
        roma.itemView.performClick();
        assertEquals("roma", session().getSubscriptionOptions(app()).getName());
        // Checking this entry is refused: the radio stays unchecked and a toast explains why.
        ostia.radio.setChecked(true);
        assertFalse(ostia.radio.isChecked());
        assertEquals(str(R.string.edit_zone_dialog_info), toast());
        a.findViewById(R.id.edit_zone_user_follows).performClick();
        next(EditUserFollowActivity.class);
    }

    @Test
    public void profileRowsAndCommentAuthor() throws Exception {
        // For user 1 the price row names its comment author, whose profile opens on tap.
        signIn("1");
        FeedPriceHolder p = row(open(3).recyclerView, 0);
        assertEquals("Marco Bianchi", p.authorController.commentAuthorView.getText().toString());
        p.authorController.commentAuthorView.performClick();
        assertEquals("2", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
        signIn("2");
        // User 2's feed holds two rows: a profile comment at 0 and a profile follow at 1.
        var f = open(2);
        FeedProfileCommentHolder c = row(f.recyclerView, 0);
        assertEquals("Giulia Verdi: Bel mercatino! / Mercatino di quartiere", c.profileName.getText() + ": " + c.commentText.getText() + " / " + c.referenceTitle.getText());
        c.profileName.performClick();
        assertEquals("2", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
        c.referenceImage.performClick();
        assertTrue(next(ContentActivity.class).getStringExtra(ContentActivity.URL).contains("c2"));
        c.commentText.performClick();
        assertEquals("c2 cm4", comment());
        c.topMenu.performClick();
        menu(0).performClick();
        var d = Robolectric.buildActivity(DislikeActivity.class, next(DislikeActivity.class)).setup().get();
        d.findViewById(R.id.dislike_send).performClick();
        View banner = f.requireActivity().findViewById(R.id.toaster);
        assertTrue(seen(() -> banner.getVisibility() == View.VISIBLE));
        assertTrue(server.list("contentDislikes").toString().contains("c2"));
        FeedProfileHolder h = row(f.recyclerView, 1);
        assertEquals("Giulia Verdi follows Roma Centro", h.label.getText().toString());
        h.profileName.performClick();
        assertEquals("3", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
        // Both the name and the label open the followed user's profile.
        h.label.performClick();
        assertEquals("3", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
    }

    @Test
    public void contentRowMenuActsOnItsContent() throws Exception {
        signIn("1");
        // Switching fe1 to SUBSCRIBE changes the content row's menu to a single line, which
        // dislikes content c1. The finally block restores PUBLISH.
        var e = server.find("feedEvents", "id", "fe1").put("feed_action", "SUBSCRIBE");
        try {
            var f = open(3);
            ((FeedHolder) row(f.recyclerView, 2)).topMenu.performClick();
            assertEquals(1, ((RecyclerView) menu(0).getParent()).getAdapter().getItemCount());
            menu(0).performClick();
            assertEquals("c1", ((ContentId) next(DislikeActivity.class).getSerializableExtra(DislikeActivity.CONTENT_ID)).getId());
        } finally {
            e.put("feed_action", "PUBLISH");
        }
    }

    @Test
    public void recycledCommentRowShowsThePicture() throws Exception {
        signIn("1");
        var f = open(3);
        assertEquals(View.VISIBLE, ((FeedCommentHolder) row(f.recyclerView, 1)).profilePlaceholderName.getVisibility());
        var u = server.find("users", "id", "2").put("picture_url", "https://img.example/avatar_2.jpg");
        var e = server.find("feedEvents", "id", "fe2");
        var image = e.remove("image");
        try {
            refresh(f.swipeRefreshLayout);
            // Waits on the model flag rather than the view, so the row is laid out only after the
            // new data has arrived.
            assertTrue(waitFor(() -> f.adapter.getItems().get(1).getSourceUser().isHasPicture()));
            FeedCommentHolder c = row(f.recyclerView, 1);
            assertEquals(View.VISIBLE, c.profileImage.getVisibility());
            assertEquals(View.GONE, c.profilePlaceholderName.getVisibility());
            // the row showed the content's image before; now it has none
            assertEquals(View.GONE, c.commentImageContainer.getVisibility());
            assertEquals(View.VISIBLE, c.contentDescription.getVisibility());
        } finally {
            // Restores the seeded picture and image even when an assertion fails.
            u.remove("picture_url");
            e.put("image", image);
        }
    }

    @Test
    public void contentFromFeedLogsFromFeedAndLikeShowsBanner() throws Exception {
        signIn("1");
        var f = open(3);
        // Opening content by tapping the feed row makes the reply event carry from_feed.
        item(f.recyclerView, 2).performClick();
        var a = Robolectric.buildActivity(ContentActivity.class, next(ContentActivity.class)).setup().get();
        assertTrue(waitFor(() -> a.fragment.adapter.getItemCount() > 0));
        a.fragment.onReplyClick(null);
        a.fragment.commentInput.setText("Bella piazza");
        a.findViewById(R.id.comment_send).performClick();
        assertTrue(QualeBexAnalytics.getEvents().contains("event: 2,11,from_feed"));
        // The like control sits in the head holder at position 0 of the content list. The banner,
        // however, lives in the feed's activity.
        var like = ((ContentHeadHolder) row(a.fragment.list, 0)).likeViewCtrl;
        View banner = f.requireActivity().findViewById(R.id.toaster);
        // Runs twice to show that the hide timer also works on a second like.
        for (int i = 0; i < 2; i++) {
            like.likeButton.performClick();
            assertTrue(seen(() -> banner.getVisibility() == View.VISIBLE));
            // it hides 300 + 2500 + 300 ms later, each time
            long t = SystemClock.uptimeMillis();
            while (banner.getVisibility() == View.VISIBLE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // 300 + 2500 + 300 is 3100 ms. Stepping in 100 ms increments ends by 3200 at worst, so
            // the 3500 bound leaves a margin.
            assertTrue(SystemClock.uptimeMillis() - t < 3500);
            like.likeButton.performClick();
            // Unliking restores the unselected state, so the next pass starts from the same point.
            assertTrue(waitFor(() -> !like.likeButton.isSelected()));
        }
    }
}
