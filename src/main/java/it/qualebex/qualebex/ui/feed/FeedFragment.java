/*
 * Runs the Feed tab's list and decides when it reloads. onResume compares the stored zone and the
 * sign-in state with the ones seen last time. Together with the one-shot flags refreshOnResume,
 * shouldReload and the static isFromSettings, that comparison decides whether to call load(),
 * which requests the first page of subscription news for the current zone. showFeed fills the
 * adapter and toggles the empty view. The row taps come back here: the top menu works out from the
 * shown rows whether a tap names a user or a content, and the show callbacks look up the tapped
 * row to open a profile, a content or its comments.
 */
package it.qualebex.qualebex.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridge.FeedListener;
import app.feed.SubscriptionNewsCallback;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.DispatchClickListener;
import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.NavigationClickListener;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.ToolbarActionClickListener;

import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Feed tab: the news of what the user follows, limited to the chosen zone. Guests see the
 * sign-in call to action instead.
 */
public class FeedFragment extends CoreFragment implements FeedAdapter.OnFeedClickListener
{
    /** The host's part: the add-content menu behind "+". */
    public interface FeedEventListener
    {
        void onAddContentMenu();
    }

    /** Set by screens opened from settings or from the feed's own buttons; read on the next resume. */
    private static boolean isFromSettings;

    public FeedCtrl feedCtrl;
    public QualeBexSession userCtrl;
    /**
     * The zone seen at the last resume, compared by name to detect a change.
     */
    public SubscriptionOption subscriptionOption;
    public FeedEventListener feedListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public FeedAdapter adapter;
    public View actionView;
    public View signInView;
    public View emptyView;
    public boolean isLoading;
    public boolean isRefreshing;
    /** False for the one resume after a screen the feed opened itself. */
    public boolean refreshOnResume = true;
    /**
     * Like refreshOnResume, this must be true for the plain reload on resume. onResume sets both
     * back to true every time.
     */
    public boolean shouldReload = true;
    /** Whether the user was signed in at the last resume: signing in is a change of the settings too. */
    public boolean wasLoggedIn;

    /**
     * The flag is static, so it reaches whichever instance resumes next; onResume reads it and
     * clears it.
     */
    public static void setIsFromSettings(boolean fromSettings)
    {
        isFromSettings = fromSettings;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Runs before onCreateView, which shows the add-content button only when the host
        // implements the listener.
        if (context instanceof FeedEventListener) feedListener = (FeedEventListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        feedCtrl = new FeedCtrl(this);
        userCtrl = QualeBexSession.getInstance(requireContext());
        swipeRefreshLayout = view.findViewById(R.id.feed_swipe_refresh);
        recyclerView = view.findViewById(R.id.feed_recycler);
        actionView = view.findViewById(R.id.feed_add_content);
        signInView = view.findViewById(R.id.feed_sign_in);
        emptyView = view.findViewById(R.id.feed_empty);
        adapter = new FeedAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new FeedListener(this));
        view.findViewById(R.id.feed_sign_in_button).setOnClickListener(new ActionClickListener(this, 2));
        view.findViewById(R.id.feed_edit_zone).setOnClickListener(new ActionClickListener2(this, 4));
        view.findViewById(R.id.feed_empty_edit_zone).setOnClickListener(new DispatchClickListener(this, 2));
        view.findViewById(R.id.feed_personalise).setOnClickListener(new NavigationClickListener(this, 2));
        actionView.setOnClickListener(new ToolbarActionClickListener(this, 3));
        view.findViewById(R.id.feed_empty_add_content).setOnClickListener(new ProfileClickListener2(this, 5));
        actionView.setVisibility(feedListener != null ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SubscriptionOption option = userCtrl.getSubscriptionOptions(getContext());
        // Null compared with null is no change, null on only one side is a change, and otherwise
        // the names decide.
        boolean zoneChanged = option == null ? subscriptionOption != null
                : subscriptionOption == null || !option.getName().equals(subscriptionOption.getName());
        subscriptionOption = option;
        boolean logged = userCtrl.isLoggedIn();
        // Reloads on a plain resume, or after settings when the zone or the sign-in state changed.
        // For example, say the feed opened a screen and cleared refreshOnResume, and the user
        // comes back with the same zone while still signed in: nothing loads. If isFromSettings
        // was set and the zone changed, the feed still reloads.
        boolean reload = (refreshOnResume && shouldReload) || (isFromSettings && (zoneChanged || logged != wasLoggedIn));
        // The flags are single-use and are reset here whatever was decided.
        refreshOnResume = true;
        shouldReload = true;
        isFromSettings = false;
        wasLoggedIn = logged;
        signInView.setVisibility(logged ? View.GONE : View.VISIBLE);
        if (!logged) {
            // Guests get an empty list and no empty-state view, since the sign-in view is shown
            // instead.
            adapter.setData(new ArrayList<>());
            emptyView.setVisibility(View.GONE);
        } else if (reload) {
            load();
        }
    }

    /** Loads the first page of the news, unless a load is running. */
    public void load()
    {
        // A load already in flight makes this call a no-op. The flag is not cleared in this
        // method.
        if (isLoading) return;
        isLoading = true;
        // Always asks for page 1. With no stored zone, an empty name is passed.
        feedCtrl.getSubscriptionNews(1, subscriptionOption != null ? subscriptionOption.getName() : "",
                new SubscriptionNewsCallback(this));
    }

    public void showFeed(List<FeedModel> feed)
    {
        adapter.setData(feed);
        // emptyView is null before the view is created. It is shown only for an empty list.
        if (emptyView != null) emptyView.setVisibility(feed.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void scrollToTop()
    {
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }

    /* Row taps                                                                               */

    // The callers put a user first (PUBLISH and SUBSCRIBE rows, a comment row with a user, the author
    // header's ITEM) or a content and its comment (a comment row without a user, a profile-comment
    // card, whose id is its comment's) or a content row's own ContentId (domain, content): a first slot
    // that is the source user of a shown row is a user, a second that is a shown row's content a content.
    // Otherwise the lines are "not interested" in the content (tagged CHANNEL) and a report of the comment (TAG).
    @Override
    public void onTopMenuClick(FeedModel.FeedAction action, ContentId contentId)
    {
        // Does nothing when the fragment is detached or the id is missing.
        if (getContext() == null || contentId == null) return;
        final String userId = contentId.getDomain();
        boolean isUser = false, isContent = false;
        // Every shown row is checked, and the flags can only turn on. For example, for a tap with
        // domain u1 and id c9, a row whose source user is u1 makes it a user tap, even when
        // another row's content is c9.
        for (FeedModel m : adapter.getItems()) {
            isUser |= userId != null && userId.equals(m.getSourceUserId());
            isContent |= m.getContentId() != null && contentId.getId() != null && contentId.getId().equals(m.getContentId().getId());
        }
        // A tap that names no shown content is passed on as a ContentId with no domain and the
        // user id as its id.
        final ContentId content = isContent ? contentId : new ContentId(null, userId);
        List<Feed> items = new ArrayList<>();
        // A user gets unfollow and block. Otherwise the menu offers dislike, plus report when the
        // id names no shown content.
        if (isUser) {
            items.add(new Feed(getString(R.string.tag_unfollow), FeedModel.FeedType.USER));
            items.add(new Feed(getString(R.string.feed_block_user), FeedModel.FeedType.UB_USER));
        } else {
            items.add(new Feed(getString(R.string.content_dislike), FeedModel.FeedType.CHANNEL));
            if (!isContent) items.add(new Feed(getString(R.string.comment_report), FeedModel.FeedType.TAG));
        }
        FeedDialogViewCtrl.showDialog(getContext(), items, feedType -> {
            // Block and unfollow reload the feed on success, going through load()'s running-load
            // guard. A failure only shows a toast.
            CoreController.ParsedResponse<JSONObject> reload = new CoreController.ParsedResponse<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) { load(); }

                @Override
                public void onError(String message) {
                    if (getContext() != null) Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            };
            // Each menu type maps to one action: UB_USER blocks the user, USER unfollows them, and
            // CHANNEL opens the dislike screen with the content resolved above. Any other choice
            // reports contentId's id as a comment.
            if (feedType == FeedModel.FeedType.UB_USER) feedCtrl.blockUser(userId, reload);
            else if (feedType == FeedModel.FeedType.USER) feedCtrl.followUser(userId, false, reload);
            else if (feedType == FeedModel.FeedType.CHANNEL) DislikeActivity.start(content, getContext());
            else new ContentCtrl(getContext()).reportComment(contentId.getId(), (response, error) -> {
                // The report's answer is shown only as a toast; the feed is not reloaded.
                if (getContext() != null) Toast.makeText(getContext(), error == null ? R.string.comment_reported : R.string.server_error, Toast.LENGTH_SHORT).show();
            });
        });
    }

    @Override
    public void onShowProfile(String userId)
    {
        // Ignored when the fragment is detached or no user id is known.
        if (getContext() != null && userId != null) PublicProfileActivity.startActivity(getContext(), userId);
    }

    // the shown row a tap names: by its id, or a comment row by its comment's id
    FeedModel row(String id)
    {
        // The first match wins. A null id matches nothing and returns null.
        for (FeedModel m : adapter.getItems()) if (id != null && (id.equals(m.getId()) || id.equals(m.getDestinationCommentId()))) return m;
        return null;
    }

    // a profile row opens its user's profile, the other models their content
    @Override
    public void onShowContent(FeedModel.FeedAction action, String feedModel, String domain, String objectId, String id)
    {
        if (getContext() == null) return;
        FeedModel row = row(id);
        // For a profile tap the user comes from the matching shown row, so a tap whose row is no
        // longer listed opens nothing. Other models open the content URL built from the domain's
        // base URL and objectId.
        if ("profile".equals(feedModel)) onShowProfile(row != null ? row.getSourceUserId() : null);
        else ContentActivity.openUrl(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(domain), objectId), 2, getContext());
    }

    // the content's comments, with the comment (id) picked out
    @Override
    public void onShowComment(FeedModel.FeedAction action, String feedModel, String domain, String objectId, String id)
    {
        if (getContext() == null) return;
        FeedModel row = row(id);
        // The title comes from the matching row when there is one. id is passed on as the comment
        // to pick out.
        ContentNotificationActivity.start(getContext(), row != null ? row.getTitle() : null, new ContentId(domain, objectId), id, R.string.response, null);
    }
}
