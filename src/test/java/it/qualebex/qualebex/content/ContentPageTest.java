package it.qualebex.qualebex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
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

    private String userId;

    @Before
    public void signedOut() {
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
    }

    private void signIn() throws Exception {
        userId = server.nextId();
        JSONObject user = new JSONObject().put("id", userId).put("email", "u" + userId + "@mail.example")
                .put("first_name", "Luca").put("last_name", "Neri").put("username", "luca" + userId);
        server.list("users").put(user);
        String token = BaseRoutes.newUserToken(server, userId);
        JSONObject data = new JSONObject(user.toString()).put("token", token).put("type", "e_mail");
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication())
                .updateSessionDetails(this, UserModel.fromJson(data.toString()), RuntimeEnvironment.getApplication());
    }

    private ContentActivity open(String id) {
        String url = ContentCtrl.getContentUrl(null, id);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra(ContentActivity.URL, url)).setup().get();
        assertTrue(waitFor(() -> activity.fragment.adapter != null && activity.fragment.adapter.getItemCount() > 0));
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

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
        assertTrue(activity.toolbar.shareText.contains("nuova-piazza"));
        ContentAdapter adapter = activity.fragment.adapter;
        assertTrue(adapter.items.get(0) instanceof ScrollPresenter.HeadItem);
        int comments = 0;
        for (ScrollPresenter.ScrollItem item : adapter.items) if (item instanceof ContentAdapter.CommentItem) comments++;
        assertTrue(comments >= 2);
    }

    @Test
    public void shareOpensChooserAndBackFinishes() {
        ContentActivity activity = open("c1");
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
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    @Test
    public void likeTogglesOnServer() throws Exception {
        signIn();
        ContentActivity activity = open("c1");
        ContentHeadHolder head = (ContentHeadHolder) holderAt(activity, ContentHeadHolder.class);
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> head.likeViewCtrl.likeStatus.haveLike()));
        assertNotNull(findLike("c1"));
        head.likeViewCtrl.likeButton.performClick();
        assertTrue(waitFor(() -> !head.likeViewCtrl.likeStatus.haveLike()));
        assertEquals(null, findLike("c1"));
    }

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
        fragment.onReplyClick(null);
        assertEquals(View.VISIBLE, fragment.composer.getVisibility());
        fragment.commentInput.setText("Un bel progetto");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(() -> fragment.adapter.getItemCount() == before + 1));
        Comment sent = ((ContentAdapter.CommentItem) fragment.adapter.items.get(before)).comment;
        assertEquals("Un bel progetto", server.find("comments", "id", sent.getId()).optString("text"));

        fragment.onEditClick(sent, before);
        fragment.commentInput.setText("Un gran bel progetto");
        activity.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(() -> "Un gran bel progetto".equals(sent.getText())));
        assertEquals("Un gran bel progetto", server.find("comments", "id", sent.getId()).optString("text"));
        assertFalse(fragment.editingComment);
    }

    @Test
    public void notificationRowMarksReadAndOpensReply() throws Exception {
        signIn();
        server.list("notifications").put(new JSONObject().put("id", "ntx" + userId).put("user_id", userId).put("type", "reply")
                .put("text", "Anna ha risposto").put("created", "2024-06-01T11:00:00Z").put("source_user_id", "1")
                .put("destination_comment_id", "cm2").put("content_id", "c1").put("read", false));
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        NotificationsFragment fragment = new NotificationsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(waitFor(() -> !fragment.adapter.notifications.isEmpty()));
        layout(host.getWindow().getDecorView());
        RecyclerView list = fragment.requireView().findViewById(R.id.notifications_list);
        View row = list.getChildAt(0);
        assertEquals("Anna ha risposto", ((TextView) row.findViewById(R.id.notification_text)).getText().toString());
        row.performClick();
        assertTrue(fragment.adapter.notifications.get(0).isRead());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ContentNotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", ((ContentId) next.getSerializableExtra(ContentNotificationActivity.CONTENT_ID)).getId());
        assertTrue(waitFor(() -> server.find("notifications", "id", "ntx" + userId).optBoolean("read")));
    }

    @Test
    public void adLandsInItsSlot() {
        ScrollPresenter.ScrollItems items = new ScrollPresenter.ScrollItems();
        items.add(new ScrollPresenter.TextItem("a"));
        items.add(new ScrollPresenter.AdSlotItem());
        new app.bridge.CallbackBridge(items).onNativeAdLoaded(new com.google.android.gms.ads.nativead.NativeAd() {
            @Override
            public String getBody() {
                return "Offerta";
            }
        });
        assertEquals(3, items.size());
        assertTrue(items.get(2) instanceof it.qualebex.qualebex.ui.content.scroll.AdmobHolder.AdmobItem);
    }
}
