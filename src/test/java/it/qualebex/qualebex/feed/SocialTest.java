/*
 * Robolectric tests for profile, users list, contact, follow settings and content tag screens
 * against the fake server, reusing FeedTest's helpers. Each screen is started as the app starts
 * it: a bare host activity calls the screen's static starter, and start builds the activity from
 * the intent that was started. Assertions read views, toasts and server lists.
 */
package it.qualebex.qualebex.feed;

import static it.qualebex.qualebex.feed.FeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;
import it.qualebex.qualebex.ui.feed.holder.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialTest extends ServerTest {
    /**
     * A plain activity set up only to act as the context for static starters.
     */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Unlike next, this does not check the intent's component, so the caller must know which
     * screen was started.
     */
    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until loading ends or the activity finishes for an unknown user. The wait result is
     * ignored, so the caller checks the state.
     */
    static PublicProfileActivity profile(String id) {
        PublicProfileActivity.startActivity(host(), id);
        var a = start(PublicProfileActivity.class);
        waitFor(() -> a.loadingView.getVisibility() == View.GONE || a.isFinishing());
        return a;
    }

    @Test
    public void profileFollows() throws Exception {
        signIn("1");
        var u = server.find("users", "id", "2");
        // A four-line bio is clipped to two lines, which makes the arrow appear. The picture is
        // removed once loading is done so no later test sees it.
        u.put("biography", "1\n2\n3\n4").put("picture_url", "https://img.example/avatar_2.jpg");
        var a = profile("2");
        u.remove("picture_url");
        assertEquals("Marco Bianchi", a.authorHolder.name.getText().toString());
        var bio = a.authorHolder.bio;
        int twoLines = bio.getLineHeight() * 2;
        assertTrue(waitFor(() -> a.bioArrow.getVisibility() == View.VISIBLE));
        assertEquals(twoLines, bio.getLayoutParams().height);
        // The arrow toggles the bio between wrap-content with a 180 degree turn and two lines with
        // no turn.
        a.bioArrow.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bio.getLayoutParams().height);
        assertEquals(180f, a.bioArrow.getRotation(), 0);
        a.bioArrow.performClick();
        assertEquals(twoLines, bio.getLayoutParams().height);
        assertEquals(0f, a.bioArrow.getRotation(), 0);
        a.authorHolder.avatar.performClick();
        assertTrue(next(GalleryActivity.class).getStringArrayListExtra(GalleryActivity.IMAGES).get(0).contains("portrait_2"));
        a.feedsButton.performClick();
        assertEquals(View.VISIBLE, a.feedsView.panel.getVisibility());
        assertEquals("Roma Centro", a.feeds.get(0).getTitle());
        for (boolean follow : new boolean[]{false, true}) {
            assertEquals(str(follow ? R.string.tag_follow : R.string.tag_unfollow), a.followText.getText().toString());
            a.followButton.performClick();
            item(a.findViewById(R.id.profile_user_type_list), 0).performClick();
            assertTrue(waitFor(() -> a.isFollowing == follow));
            // Matching the quoted id avoids a false hit on a longer id that starts with user-2.
            assertEquals(follow, server.list("follows").toString().contains("\"user-2\""));
        }
    }

    @Test
    public void blockedProfileUnblocks() throws Exception {
        signIn("1");
        // Seeds a block so the profile opens on the blocked view. Unblocking empties the list and
        // shows the follow button.
        server.list("blocks").put(new JSONObject().put("user_id", "1").put("blocked_id", "3"));
        var a = profile("3");
        assertEquals(View.VISIBLE, a.blockedView.getVisibility());
        a.findViewById(R.id.profile_unblock).performClick();
        assertTrue(waitFor(() -> a.followButton.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.blockedView.getVisibility());
        assertEquals(0, server.list("blocks").length());
        // Reloading with an unknown id shows the server's not-found toast. Opening such a profile
        // from scratch finishes it with the generic loading error.
        a.userId = "x";
        a.reloadUser();
        assertTrue(waitFor(() -> "Utente non trovato".equals(toast())));
        assertTrue(profile("x").isFinishing());
        assertEquals(str(R.string.error_loading), toast());
    }

    @Test
    public void usersListOpensProfiles() throws Exception {
        signIn("1");
        UsersListActivity.start(host(), "Utenti da Roma");
        var a = start(UsersListActivity.class);
        assertTrue(waitFor(() -> a.adapter.getItemCount() == 3));
        // Action 0 is ACTION_DOWN. The loading overlay consumes touches only while visible, which
        // keeps taps from reaching the list beneath it.
        var down = MotionEvent.obtain(0, 0, 0, 1, 1, 0);
        assertFalse(a.loadingContainer.dispatchTouchEvent(down));
        a.loadingContainer.setVisibility(View.VISIBLE);
        assertTrue(a.loadingContainer.dispatchTouchEvent(down));
        UsersListActivity.UserRowAdapter.UserItemHolder h = row(a.findViewById(R.id.users_list), 0);
        assertEquals("AR", h.authorName.getText().toString());
        h.itemView.performClick();
        assertEquals("1", next(PublicProfileActivity.class).getStringExtra(PublicProfileActivity.USER_ID));
    }

    @Test
    public void contactUserSends() throws Exception {
        signIn("1");
        ContactUserActivity.open(host(), "3", "Giulia Verdi", "c1");
        var a = start(ContactUserActivity.class);
        a.findViewById(R.id.contact_message_area).performClick();
        assertTrue(a.messageInput.hasFocus());
        a.findViewById(R.id.contact_send).performClick();
        // The condition never holds, so the call only lets time pass; with an empty input nothing
        // is sent.
        waitFor(() -> false, 300);
        assertEquals(0, server.list("messages").length());
        a.findViewById(R.id.contact_close).performClick();
        assertTrue(a.isFinishing());
        a.messageInput.setText("Ci sei?");
        // With text entered, the message is stored and a confirmation toast is shown.
        a.findViewById(R.id.contact_send).performClick();
        assertTrue(waitFor(() -> str(R.string.contact_user_sent).equals(toast())));
        assertTrue(server.list("messages").toString().contains("Ci sei?"));
    }

    @Test
    public void editFollowFollows() throws Exception {
        signIn("1");
        EditFollowActivity.start(host());
        var a = start(EditFollowActivity.class);
        a.findViewById(R.id.follow_settings_channels).performClick();
        // The condition never holds, so the call gives the channels tab time to swap in its
        // fragment.
        waitFor(() -> false, 100);
        var f = (EditFollowFragment) a.getSupportFragmentManager().findFragmentById(R.id.edit_follow_container);
        assertTrue(waitFor(() -> f.searchAdapter.getItemCount() == 3));
        EditFollowHolder h = row(f.getView().findViewById(R.id.edit_follow_list), 1);
        assertEquals("Eventi", h.title.getText().toString());
        // The button text flips at once on each tap, and the server list follows afterward.
        for (boolean follow : new boolean[]{true, false}) {
            h.followButton.performClick();
            assertEquals(str(follow ? R.string.tag_unfollow : R.string.tag_follow), h.followText.getText().toString());
            assertTrue(waitFor(() -> server.list("follows").toString().contains("channel-eventi") == follow));
        }
        // Refreshing the follow list leaves no spinner running afterward.
        refresh(f.searchAdapter.swipeRefreshLayout);
        assertFalse(f.searchAdapter.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void editUserFollowIgnoresAndDislikes() throws Exception {
        signIn("1");
        // Seeds an ignored user, who appears as row 4 with a show-again action. The list holds
        // five rows.
        server.list("ignoredUsers").put(new JSONObject().put("user_id", "1").put("ignored_id", "3"));
        EditUserFollowActivity.start(host());
        var a = start(EditUserFollowActivity.class);
        assertTrue(waitFor(() -> a.searchAdapter.getItemCount() == 5));
        RecyclerView list = a.findViewById(R.id.edit_follow_list);
        EditUserDislikeHolder ignored = row(list, 4), dislike = row(list, 2);
        assertEquals(str(R.string.feed_show_again), ignored.actionText.getText().toString());
        ignored.actionButton.performClick();
        assertTrue(waitFor(() -> server.list("ignoredUsers").length() == 0));
        // The first tap on the dislike row disables that dislike on the server, and the second
        // re-enables it.
        dislike.actionButton.performClick();
        assertTrue(waitFor(() -> server.list("disabledDislikes").toString().contains("d-events")));
        dislike.actionButton.performClick();
        assertTrue(waitFor(() -> server.list("disabledDislikes").length() == 0));
        ((EditFollowHolder) row(list, 1)).title.performClick();
        // Returning OK from the profile with FOLLOW_USER_REQUEST set marks row 1 as subscribed.
        shadowOf(a).receiveResult(next(PublicProfileActivity.class), Activity.RESULT_OK, new Intent().putExtra(PublicProfileActivity.USER_ID, "3").putExtra("FOLLOW_USER_REQUEST", true));
        assertTrue(((FeedModel) a.searchAdapter.getItems().get(1)).isSubscribe());
    }

    @Test
    public void ownProfileOpensContents() throws Exception {
        signIn("1");
        // One seeded like gives the likes box a single entry next to the four content rows.
        server.list("contentLikes").put(new JSONObject().put("content_id", "c2").put("user_id", "1"));
        var a = profile("1");
        RecyclerView contents = a.findViewById(R.id.profile_contents_list);
        ViewGroup box = a.findViewById(R.id.profile_likes_container);
        assertTrue(waitFor(() -> contents.getAdapter().getItemCount() == 4 && ((RecyclerView) box.getChildAt(0)).getAdapter().getItemCount() == 1));
        item(contents, 0).performClick();
        next(ContentActivity.class);
        // Content row 2 starts nothing and shows the awaiting-article toast instead.
        item(contents, 2).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(str(R.string.awating_article_error), toast());
        item((RecyclerView) box.getChildAt(0), 0).performClick();
        assertTrue(next(ContentActivity.class).getStringExtra(ContentActivity.URL).contains("c2"));
    }

    static TagsAdapter.TagViewHolder tag() {
        // Opens content c2 and finds the first tags item among its scroll items. That row is
        // itself a RecyclerView, and its first tag holder is returned. If no tags item exists, get
        // throws. Started activities are cleared so callers see only their own clicks.
        ContentActivity.openUrl(ContentCtrl.getContentUrl(null, "c2"), 2, host());
        var a = start(ContentActivity.class);
        assertTrue(waitFor(() -> a.fragment.adapter.getItemCount() > 0));
        var items = a.fragment.adapter.items;
        int i = items.indexOf(items.stream().filter(x -> x instanceof ScrollPresenter.TagsItem).findFirst().get());
        TagsAdapter.TagViewHolder t = row((RecyclerView) item(a.fragment.list, i), 0);
        shadowOf(app()).clearNextStartedActivities();
        return t;
    }

    @Test
    public void contentTagsFollowOrSignIn() throws Exception {
        signIn("1");
        var t = tag();
        assertEquals("mercatini", t.name.getText().toString());
        // Tapping the button follows and tapping the text unfollows, as the server list shows.
        for (View v : new View[]{t.followButton, t.followText}) {
            boolean follow = v == t.followButton;
            v.performClick();
            assertEquals(str(follow ? R.string.tag_unfollow : R.string.tag_follow), t.followText.getText().toString());
            assertTrue(waitFor(() -> server.list("follows").toString().contains("tag-mercatini") == follow));
        }
        t.name.performClick();
        next(EditFollowActivity.class);
        session().logout(app());
        var g = tag();
        // Signed out, every tag view sends the user to sign in and the follow text never changes.
        for (View v : new View[]{g.name, g.followButton, g.followText}) {
            v.performClick();
            next(SignActivity.class);
        }
        assertEquals(str(R.string.tag_follow), g.followText.getText().toString());
    }
}
