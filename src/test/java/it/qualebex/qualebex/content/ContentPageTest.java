/*
 * Robolectric tests for the content page and its surroundings: loading, sharing, gallery and
 * video, likes and dislikes, comments, notifications, the ad row, the event block and full-screen
 * playback. Every test starts signed out; signIn creates a user on the server and stores its
 * session. The open helpers build ContentActivity, wait for rows, then lay the window out very
 * tall, so the RecyclerView attaches every row and holderAt can find holders by class. next polls
 * for the next started activity, so clicks are checked by the intents they start.
 */
package it.qualebex.qualebex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.content.pages.VideoPageFragment;
import it.qualebex.qualebex.ui.content.scroll.*;
import it.qualebex.qualebex.ui.feed.holder.*;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.content.head.ContentHeadHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.content.scroll.VideoHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;
import it.qualebex.qualebex.utils.QualeBexSession;
import server.BaseRoutes;

/** Jobs of the content page, comments, likes and notifications (A12), against the server stand-in. */
public class ContentPageTest extends ServerTest {

    /**
     * Id of the user created by signIn; null in tests that stay signed out, and matched by
     * findLike and the server lookups.
     */
    private String userId;

    @Before
    public void signedOut() {
        // Logging out before each test keeps a session from an earlier test from changing what the
        // page shows.
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
    }

    private void signIn() throws Exception {
        // nextId gives each test its own user, so server records from other tests never match.
        userId = server.nextId();
        JSONObject user = new JSONObject().put("id", userId).put("email", "u" + userId + "@mail.example")
                .put("first_name", "Luca").put("last_name", "Neri").put("username", "luca" + userId);
        server.list("users").put(user);
        String token = BaseRoutes.newUserToken(server, userId);
        // The session payload is parsed from a copy of the user JSON, so adding the token and type
        // leaves the record in the users list as it was.
        JSONObject data = new JSONObject(user.toString()).put("token", token).put("type", "e_mail");
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication())
                .updateSessionDetails(this, UserModel.fromJson(data.toString()), RuntimeEnvironment.getApplication());
    }

    private ContentActivity open(String id) {
        // Builds the URL the app itself would use for this content id.
        String url = ContentCtrl.getContentUrl(null, id);
        return open(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra(ContentActivity.URL, url));
    }

    private ContentActivity open(Intent intent) {
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Waits until the adapter exists and has at least one row, then does the tall layout.
        assertTrue(waitFor(() -> activity.fragment.adapter != null && activity.fragment.adapter.getItemCount() > 0));
        layout(activity.getWindow().getDecorView(), 20000);
        return activity;
    }

    /**
     * Exact 1080-wide spec with the given height; with 20000 every row gets a holder, while a
     * short height keeps the list scrollable.
     */
    private static void layout(View view, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, h);
    }

    /**
     * Returns the first attached child's holder of the given class, or null; rows not laid out are
     * never searched.
     */
    private static RecyclerView.ViewHolder holderAt(ContentActivity activity, Class<?> kind) {
        RecyclerView list = activity.fragment.list;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (kind.isInstance(h)) return h;
        }
        return null;
    }

    @Test
    public void contentLoadsWithHeadBodyAndComments() {
        ContentActivity activity = open("c1");
        assertEquals("Nuova piazza in centro", activity.toolbar.titleView.getText().toString());
        // The share text carries the content's slug.
        assertTrue(activity.toolbar.shareText.contains("nuova-piazza"));
        ContentAdapter adapter = activity.fragment.adapter;
        // The head item always comes first and at least two seeded comments follow the body.
        assertTrue(adapter.items.get(0) instanceof ScrollPresenter.HeadItem);
        int comments = 0;
        for (ScrollPresenter.ScrollItem item : adapter.items) if (item instanceof ContentAdapter.CommentItem) comments++;
        assertTrue(comments >= 2);
    }

    @Test
    public void shareOpensChooserAndBackFinishes() {
        ContentActivity activity = open("c1");
        // Share goes through a chooser intent; the back button finishes the page.
        activity.findViewById(R.id.content_toolbar_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        activity.findViewById(R.id.content_toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headImageOpensGalleryAndVideoOpensFullScreen() {
        ContentActivity activity = open("c1");
        ContentHeadHolder head = (ContentHeadHolder) holderAt(activity, ContentHeadHolder.class);
        // The head image opens the gallery, and the video row starts full screen with the HD path.
        head.imageView.performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        VideoHolder video = (VideoHolder) holderAt(activity, VideoHolder.class);
        assertNotNull(video);
        video.itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.local.example/piazza_hd.mp4", play.getStringExtra("videoPath"));
    }

    @Test
    public void likeWhileSignedOutAsksToSignIn() {
        ContentActivity activity = open("c1");
        ContentHeadHolder head = (ContentHeadHolder) holderAt(activity, ContentHeadHolder.class);
        // Signed out, a like only starts an activity (the sign-in screen) instead of changing the
        // like.
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    @Test
    public void likeTogglesOnServer() throws Exception {
        signIn();
        ContentActivity activity = open("c1");
        ContentHeadHolder head = (ContentHeadHolder) holderAt(activity, ContentHeadHolder.class);
        // Each click flips the like status, once it returns from the server, and adds or removes
        // the server's like record.
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> head.likeViewCtrl.likeStatus.haveLike()));
        assertNotNull(findLike("c1"));
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> !head.likeViewCtrl.likeStatus.haveLike()));
        assertEquals(null, findLike("c1"));
    }

    /**
     * Scans contentLikes for this content and the signed-in user; null when there is none.
     */
    private JSONObject findLike(String contentId) throws Exception {
        for (int i = 0; i < server.list("contentLikes").length(); i++) {
            JSONObject l = server.list("contentLikes").getJSONObject(i);
            if (l.optString("content_id").equals(contentId) && l.optString("user_id").equals(userId)) return l;
        }
        return null;
    }

    @Test
    public void sendAndEditComment() throws Exception {
        signIn();
        ContentActivity activity = open("c1");
        ScrollContentAndCommentsFragment fragment = activity.fragment;
        int before = fragment.adapter.getItemCount();
        // A null argument opens the composer for a new top-level comment rather than a reply.
        fragment.onReplyClick(null);
        assertEquals(View.VISIBLE, fragment.composer.getVisibility());
        fragment.commentInput.setText("Un bel progetto");
        activity.findViewById(R.id.comment_send).performClick();
        // The sent comment is appended, so it sits at the old item count.
        assertTrue(waitFor(() -> fragment.adapter.getItemCount() == before + 1));
        Comment sent = ((ContentAdapter.CommentItem) fragment.adapter.items.get(before)).comment;
        assertEquals("Un bel progetto", server.find("comments", "id", sent.getId()).optString("text"));

        // A fresh layout gives the new row a holder; a long press opens the comment's menu, whose
        // first item starts editing.
        layout(activity.getWindow().getDecorView(), 20000);
        fragment.list.findViewHolderForAdapterPosition(before).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        fragment.commentInput.setText("Un gran bel progetto");
        activity.findViewById(R.id.comment_send).performClick();
        // The edit updates the same Comment object held by the row and the server record, then
        // leaves edit mode and logs the analytics event.
        assertTrue(waitFor(() -> "Un gran bel progetto".equals(sent.getText())));
        assertEquals("Un gran bel progetto", server.find("comments", "id", sent.getId()).optString("text"));
        assertFalse(fragment.editingComment);
        assertTrue(QualeBexAnalytics.getEvents().contains("event: 2,11,from_general"));
    }

    @Test
    public void notificationRowMarksReadAndOpensReply() throws Exception {
        signIn();
        // An unread reply notification for this user, pointing at comment cm2 of content c1.
        server.list("notifications").put(new JSONObject().put("id", "ntx" + userId).put("user_id", userId).put("type", "reply")
                .put("text", "Anna ha risposto").put("created", "2024-06-01T11:00:00Z").put("source_user_id", "1")
                .put("destination_comment_id", "cm2").put("content_id", "c1").put("read", false));
        // A bare FragmentActivity hosts the fragment on its own; commitNow makes its views exist
        // before the wait.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        NotificationsFragment fragment = new NotificationsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(waitFor(() -> !fragment.adapter.notifications.isEmpty()));
        layout(host.getWindow().getDecorView(), 20000);
        RecyclerView list = fragment.requireView().findViewById(R.id.notifications_list);
        View row = list.getChildAt(0);
        assertEquals("Anna ha risposto", ((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        // Right after notifyDataSetChanged the row has no adapter position, so the first click
        // starts nothing; only after a new layout does a click mark it read and open the content
        // notification for c1.
        fragment.adapter.notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        layout(host.getWindow().getDecorView(), 20000);
        row.performClick();
        assertTrue(fragment.adapter.notifications.get(0).isRead());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ContentNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", ((ContentId) next.getSerializableExtra(ContentNotificationActivity.CONTENT_ID)).getId());
        // The read flag reaches the server asynchronously, hence the wait.
        assertTrue(waitFor(() -> server.find("notifications", "id", "ntx" + userId).optBoolean("read")));
    }

    private static View adRow(ContentActivity activity) {
        // The ad row sits at the fixed slot position ScrollPresenter.AD_SLOT.
        return activity.fragment.list.findViewHolderForAdapterPosition(ScrollPresenter.AD_SLOT).itemView;
    }

    @Test
    public void emptyAdSettingKeepsTheSlotHidden() {
        // An empty ad body setting keeps the slot hidden; the property is cleared in finally so
        // later tests see the default.
        System.setProperty("ad.native.body", "");
        try {
            assertEquals(View.GONE, adRow(open("c1")).getVisibility());
        } finally {
            System.clearProperty("ad.native.body");
        }
    }

    private static Intent next() {
        // The one-element array lets the lambda store the intent it found; null comes back if the
        // wait runs out.
        Intent[] i = {null};
        waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    private static String played(com.google.android.exoplayer2.Player p) {
        // Reads the URI of the item the player has loaded.
        return p.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static final String V = "https://video.local.example/";

    @Test
    public void articleActionAndReload() throws Exception {
        ContentActivity a = open("c1");
        // The article action opens the web page with the slug and a ref=app parameter.
        a.findViewById(R.id.content_article_action).performClick();
        assertTrue(next().getDataString().endsWith("nuova-piazza?ref=app"));
        // The JSON is written in the lenient org.json syntax; c is the same object put into the
        // contents list, so changing its title below changes what the server returns.
        JSONObject c = new JSONObject("{content_id:{domain:'local-daily.example',id:cr" + server.nextId() + "},title:Prima}");
        server.list("contents").put(c);
        ContentActivity b = open(c.getJSONObject("content_id").getString("id"));
        c.put("title", "Dopo");
        // Reload fetches the content again and shows the new title.
        b.findViewById(R.id.content_toolbar_reload).performClick();
        assertTrue(waitFor(() -> b.toolbar.titleView.getText().toString().equals("Dopo")));
    }

    @Test
    public void headBlockScrollsToComments() {
        RecyclerView l = open("c1").fragment.list;
        // An 800-high layout leaves the list room to scroll; after the head block click and five
        // seconds of main-looper time, the list can scroll no further down, so it reached the
        // comments at the end.
        layout(l, 800);
        holderAt((ContentActivity) l.getContext(), ContentHeadHolder.class).itemView.findViewById(R.id.content_head_block).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(l.canScrollVertically(1));
    }

    @Test
    public void thumbnailOpensGalleryOnIt() {
        ContentActivity a = open("c1");
        ((ImageHolder) holderAt(a, ImageHolder.class)).galleryViewController.list.getChildAt(1).performClick();
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next()).setup().get();
        assertEquals("2 / 3", g.counterView.getText().toString());
        g.findViewById(R.id.gallery_next).performClick();
        g.findViewById(R.id.gallery_next).performClick();
        assertEquals("3 / 3", g.counterView.getText().toString());
        assertTrue(g.images.get(2).contains("piazza_3"));
    }

    @Test
    public void authorNameOpensProfileAndLinkTheBrowser() {
        ContentActivity a = open("c1");
        // The author name opens that author's profile, the author link the author's web page.
        a.findViewById(R.id.content_author_name).performClick();
        assertEquals("1", next().getStringExtra(PublicProfileActivity.USER_ID));
        a.findViewById(R.id.content_author_link).performClick();
        assertEquals("https://www.local-daily.example/autori/anna-rossi", next().getDataString());
    }

    @Test
    public void eventBlockShowsWhenAndOpensMapsAndWebsite() throws Exception {
        FeedEventHolder e = (FeedEventHolder) holderAt(open("c2"), FeedEventHolder.class);
        // The when text joins the date range and the opening hours on two lines.
        assertEquals("From 01/06/2024 To 02/06/2024\n9:00 - 18:00", e.whenText.getText().toString());
        // Both the address and the label start intents, directions and the event website.
        e.whereContainer.performClick();
        assertEquals("http://maps.google.com/maps?daddr=41.9,12.49", next().getDataString());
        e.labelText.performClick();
        assertEquals("http://www.mercatino.example", next().getDataString());
        // the map preview: one marker at the event, zoom 14; a tap opens directions there
        GoogleMap[] map = {null};
        // The map is fetched through getMapAsync, so the test waits for the callback before
        // checking it.
        e.mapView.getMapAsync(m -> map[0] = m);
        assertTrue(waitFor(() -> map[0] != null) && e.mapView.isShown());
        assertEquals(List.of(new LatLng(41.9, 12.49)), map[0].getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList()));
        assertEquals(new LatLng(41.9, 12.49) + " 14.0", map[0].getCameraPosition().target + " " + map[0].getCameraPosition().zoom);
        map[0].performMapClick(new LatLng(0, 0));
        assertEquals("http://maps.google.com/maps?daddr=41.9,12.49", next().getDataString());
        // without a position: no map, the button goes by street
        JSONObject event = new JSONObject(), seeded = server.list("contents").getJSONObject(1).getJSONObject("event"); // c2
        for (String k : new String[]{"lat", "lng"}) event.put(k, seeded.remove(k));
        try {
            e = (FeedEventHolder) holderAt(open("c2"), FeedEventHolder.class);
            assertEquals(View.GONE, e.mapView.getVisibility());
            e.mapButton.performClick();
            // Without coordinates the map is hidden and the directions URL uses the URL-encoded
            // street address.
            assertEquals("http://maps.google.com/maps?daddr=Via%20Roma%201%2C%20Roma", next().getDataString());
        } finally {
            for (String k : new String[]{"lat", "lng"}) seeded.put(k, event.get(k));
        }
    }

    @Test
    public void dislikeOpensItsScreenAndSendsReason() throws Exception {
        signIn();
        ((ContentHeadHolder) holderAt(open("c1"), ContentHeadHolder.class)).likeViewCtrl.dislikeButton.performClick();
        DislikeActivity d = Robolectric.buildActivity(DislikeActivity.class, next()).setup().get();
        d.findViewById(R.id.dislike_reason_author).performClick();
        d.findViewById(R.id.dislike_send).performClick();
        assertTrue(waitFor(d::isFinishing));
        assertTrue(server.list("contentDislikes").toString().contains(userId + "\",\"reason\":\"author"));
    }

    @Test
    public void signedOutCommentersAreSentToSignIn() {
        ContentActivity a = open("c1");
        // Signed out, the write button is hidden; both the login button and a comment's reply
        // button start the sign-in screen, and the composer stays closed.
        assertEquals(View.GONE, a.findViewById(R.id.comments_head_write).getVisibility());
        a.findViewById(R.id.comments_head_login).performClick();
        ((CommentHolder) holderAt(a, CommentHolder.class)).replyButton.performClick();
        for (int i = 0; i < 2; i++) assertEquals(SignActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.GONE, a.fragment.composer.getVisibility());
    }

    @Test
    public void communityCommentIsTrackedByModel() throws Exception {
        signIn();
        ContentActivity a = open("c2");
        a.findViewById(R.id.comments_head_write).performClick();
        a.fragment.commentInput.setText("Ci sarò");
        a.findViewById(R.id.comment_send).performClick();
        // A community comment is tracked by content model with its own analytics event, and the
        // composer closes once sending ends.
        assertTrue(QualeBexAnalytics.getEvents().contains("event: 5,15,events_total_comments"));
        assertTrue(waitFor(() -> a.fragment.composer.getVisibility() == View.GONE));
    }

    @Test
    public void commentReportLikeLongPressAndAuthor() throws Exception {
        signIn();
        CommentHolder h = (CommentHolder) holderAt(open("c1"), CommentHolder.class);
        // Report and like on comment cm1 both reach the server under this user; a long press on
        // this comment opens no dialog, and the author name opens a profile.
        h.reportButton.performClick();
        h.likeButton.performClick();
        assertTrue(waitFor(() -> server.find("comments", "id", "cm1").optJSONArray("likes").toString().contains(userId)
                && server.list("commentReports").toString().contains(userId)));
        h.itemView.performLongClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        h.authorView.performClick();
        assertEquals("1", next().getStringExtra(PublicProfileActivity.USER_ID));
    }

    @Test
    public void notificationsTabRowsPersonAndGear() throws Exception {
        signIn();
        // Two notifications, publish and like, from user 2 about c1.
        for (String t : new String[]{"publish", "like"}) server.list("notifications").put(new JSONObject().put("id", t + userId)
                .put("user_id", userId).put("type", t).put("source_user_id", "2").put("content_id", "c1"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.main_tab_notifications).performClick();
        // The tab's fragment is found through the index of the current fragment.
        NotificationsFragment f = (NotificationsFragment) m.fragments.get(MainActivity.CurrentFragment.indexOf(m.currentFragment));
        assertTrue(waitFor(() -> f.adapter.getItemCount() == 2));
        layout(m.getWindow().getDecorView(), 20000);
        RecyclerView list = f.requireView().findViewById(R.id.notifications_list);
        // Earlier starts are dropped so next only sees intents from the clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        // Row 0 opens the content notification screen with the like header string.
        assertEquals(R.string.like, next().getIntExtra(ContentNotificationActivity.HEADER, 0));
        list.getChildAt(1).performClick();
        // Row 1 opens the content page itself with source 9 and a URL ending in /contents/c1.
        Intent c = next();
        assertEquals(9, c.getIntExtra(ContentActivity.SOURCE, 0));
        assertTrue(c.getStringExtra(ContentActivity.URL).endsWith("/contents/c1"));
        // With no ad setting the ad row shows the body from the app's string resource.
        View ad = adRow(open(c));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(m.getString(R.string.ad_native_body), ((TextView) ad.findViewById(R.id.content_ad_body)).getText().toString());
        // The user part of a row opens the sender's profile and the gear the notification
        // settings.
        list.getChildAt(1).findViewById(R.id.notification_user).performClick();
        assertEquals("2", next().getStringExtra(PublicProfileActivity.USER_ID));
        f.requireView().findViewById(R.id.notifications_settings).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(), next().getComponent().getClassName());
        // while the list changes, the rows have no position and a tap does nothing
        f.adapter.notifyDataSetChanged();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            list.getChildAt(i).findViewById(R.id.notification_user).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void contentNotificationShowsCommentsTakesOneAndOpensContent() throws Exception {
        signIn();
        // The activity gets only a ContentId extra, and its comments fragment loads the comments
        // of c1.
        ContentNotificationActivity n = Robolectric.buildActivity(ContentNotificationActivity.class, new Intent()
                .putExtra(ContentNotificationActivity.CONTENT_ID, new ContentId("local-daily.example", "c1"))).setup().get();
        CommentsFragment f = (CommentsFragment) n.getSupportFragmentManager().findFragmentById(R.id.notification_comments);
        assertTrue(waitFor(() -> f.adapter.getItemCount() >= 2));
        // The write button opens the composer; the sent text shows up in the server's comments.
        n.findViewById(R.id.comment_write).performClick();
        f.commentInput.setText("Vero");
        n.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(() -> server.list("comments").toString().contains("Vero")));
        // The content title opens the content page with source 8 and the URL ContentCtrl builds
        // for c1.
        n.findViewById(R.id.notification_content_title).performClick();
        Intent c = next();
        assertEquals(8, c.getIntExtra(ContentActivity.SOURCE, 0));
        assertEquals(ContentCtrl.getContentUrl(null, "c1"), c.getStringExtra(ContentActivity.URL));
    }

    @Test
    public void videoRowAutoplaysSdAndPlaysHdFullScreen() throws Exception {
        String id = "cv" + server.nextId();
        // A community discussion with two videos, the first with SD and HD files, the second with
        // SD only.
        server.list("contents").put(new JSONObject("{content_id:{domain:'local-daily.example',id:" + id + "},model:COMMUNITY_DISCUSSION,"
                + "videos:[{video:{sd:'" + V + "a_sd.mp4',hd:'" + V + "a_hd.mp4'}},{video:{sd:'" + V + "b_sd.mp4'}}]}"));
        ContentActivity a = open(id);
        FeedVideoHolder h = (FeedVideoHolder) holderAt(a, FeedVideoHolder.class);
        AutoVideoPlayer first = h.player;
        // The row autoplays the SD file, while the play button opens full screen on HD.
        assertEquals(V + "a_sd.mp4", played(first.player));
        assertTrue(first.player.getPlayWhenReady());
        first.playButton.performClick();
        assertEquals(V + "a_hd.mp4", next().getStringExtra("videoPath"));
        // Rebinding the same holder to the next position releases the first player (its field
        // becomes null) and starts the second video's SD file.
        a.fragment.adapter.onBindViewHolder(h, h.getBindingAdapterPosition() + 1);
        assertEquals(null, first.player);
        assertEquals(V + "b_sd.mp4", played(h.player.player));
    }

    @Test
    public void filmCoverTrailerBlocksAndVideoPagePlayFullScreen() throws Exception {
        ContentActivity a = open("c3");
        // The film page has no ad item.
        assertFalse(a.fragment.adapter.items.stream().anyMatch(i -> i instanceof AdmobHolder.AdmobItem));
        holderAt(a, FilmCoverHolder.class).itemView.performClick();
        holderAt(a, FilmTrailerHolder.class).itemView.performClick();
        var fm = a.getSupportFragmentManager();
        JSONObject news = new JSONObject("{video:{hd:'" + V + "h.mp4'}}");
        BlockFragment b = BlockFragment.forBlock(new Block(new JSONObject().put("type", "video").put("news", new org.json.JSONArray().put(news)), a));
        fm.beginTransaction().add(b, "b").commitNow();
        b.requireView().findViewById(R.id.block_news_image).performClick();
        VideoPageFragment p = VideoPageFragment.newInstance(new VideoPageFragment.VideoPage(new ContentVideo(news.getJSONObject("video")), "P"));
        fm.beginTransaction().add(p, "p").commitNow();
        p.requireView().performClick();
        // Cover, trailer, video block and video page each start full screen; the expected paths
        // run in reverse click order, so each next call returns the most recent start first.
        for (String u : new String[]{"h", "h", "film_hd", "film_hd"}) assertEquals(V + u + ".mp4", next().getStringExtra("videoPath"));
    }

    @Test
    public void fullScreenPlaysPathAboveTheOverlay() {
        // Only created, so a 200-high view can be added to the overlay before the activity starts.
        ActivityController<VideoFullscreenActivity> c = Robolectric.buildActivity(VideoFullscreenActivity.class,
                new Intent().putExtra("videoPath", V + "x.mp4")).create();
        VideoFullscreenActivity v = c.get();
        v.videoPlayer.overlay.addView(new View(v), -1, 200);
        c.start().resume().visible();
        layout(v.getWindow().getDecorView(), 20000);
        // After layout the player container's bottom margin equals the overlay height, which keeps
        // the video above it.
        assertEquals(200, ((ViewGroup.MarginLayoutParams) v.videoPlayer.playerContainer.getLayoutParams()).bottomMargin);
        assertEquals(V + "x.mp4", played(v.videoPlayer.player));
    }

    @Test
    public void galleryPagesImagesThenVideosAndPlaysOne() throws Exception {
        // Two images with a {q} placeholder and two videos, so the gallery has four pages.
        String id = "cg" + server.nextId(), v = "{video:{sd:'" + V + "sd.mp4',hd:'" + V;
        server.list("contents").put(new JSONObject("{content_id:{domain:'local-daily.example',id:" + id + "},gallery:['" + V + "1_{q}.jpg','"
                + V + "2_{q}.jpg'],videos:[" + v + "a_hd.mp4'},title:Alfa}," + v + "b_hd.mp4'},title:Beta}]}"));
        open(id).findViewById(R.id.content_gallery_open).performClick();
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, next()).setup().get();
        String seen = "";
        // The counter and the image or video title are read on each page; the fifth next press
        // stays on 4 / 4.
        for (int i = 0; i < 5; i++, g.findViewById(R.id.gallery_next).performClick())
            seen += g.counterView.getText() + (g.imageView.getVisibility() == View.VISIBLE ? " image," : " " + ((TextView) g.findViewById(R.id.content_video_title)).getText() + ",");
        assertEquals("1 / 4 image,2 / 4 image,3 / 4 Alfa,4 / 4 Beta,4 / 4 Beta,", seen);
        // Going back one page to Alfa and tapping its title's parent plays that video's HD file.
        g.findViewById(R.id.gallery_previous).performClick();
        ((View) g.findViewById(R.id.content_video_title).getParent()).performClick();
        assertEquals(V + "a_hd.mp4", next().getStringExtra("videoPath"));
    }
}
