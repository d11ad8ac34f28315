/*
 * Shows another user's public profile, or the signed-in user's own, and lets the viewer follow,
 * block or unblock that user. onCreate binds the views, then load() fetches the user and the
 * followed feeds in parallel and hands both requests to PublicProfileRequestsCallback. When the
 * screen comes back, reloadUser() fetches only the user again. The follow state lives in
 * isFollowing, followState and isBlocked, which onItemClick, showFollowing and setIsBlock update
 * together, and every change rewrites the activity result through sendResult. On the own profile
 * the follow and block controls stay hidden and the user's contents, articles and likes are shown
 * instead.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.GenericClickListener;
import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.OptionClickListener2;
import app.ui.listeners.SecondaryActionClickListener;
import app.ui.usercontent.UserContentAdapter;

import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.core.models.usercontent.UserContent;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.profile.LikesFragment;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's public profile: avatar, name and bio, the follow button and its menu (follow, block),
 * the blocked state with unblock, and the feeds the user follows. The user and the feeds load
 * in parallel. The result tells the opener what changed (FOLLOW_USER_REQUEST, BLOCK_USER_REQUEST,
 * comment-author-id).
 */
public class PublicProfileActivity extends CoreActivity implements BottomSheetFeedAdapter.OnDialogClickListener
{
    /**
     * Intent extra that carries the profile's user id in; the same key carries it back in the
     * result.
     */
    public static final String USER_ID = "comment-author-id";

    /** The author views. */
    public class AuthorHolder
    {
        public final ImageViewWithMask avatar;
        public final QualeBexTextView placeholder;
        public final QualeBexTextView name;
        public final QualeBexTextView bio;

        /**
         * Looks the views up on the activity, so it must be built after setContentView; built
         * earlier, every field would be null.
         */
        AuthorHolder()
        {
            avatar = findViewById(R.id.profile_image);
            placeholder = findViewById(R.id.profile_placeholder_name);
            name = findViewById(R.id.profile_name);
            bio = findViewById(R.id.profile_bio);
        }

        /**
         * Lets holders of this object, such as the avatar's MultiActionClickListener, reach the
         * enclosing activity.
         */
        public PublicProfileActivity getActivity()
        {
            return PublicProfileActivity.this;
        }
    }

    /** Tap on the profile picture: the full-size portrait. */
    public static class ProfileImageListener
    {
        /**
         * Kept so the GenericClickListener on the picture container can reach the activity.
         */
        public final PublicProfileActivity activity;

        public ProfileImageListener(PublicProfileActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Read once from the intent; null when the extra is missing, which makes isPersonalProfile
     * return false.
     */
    public String userId;
    public FeedCtrl feedCtrl;
    public AuthorHolder authorHolder;
    public View loadingView;
    public View loadingOverlay;
    public View followButton;
    public QualeBexTextView followText;
    public View blockedView;
    public View feedsButton;
    public AppCompatImageView bioArrow;
    public RelativeLayout.LayoutParams bioLayoutParams;
    /**
     * Assigned the same object as bioLayoutParams in onCreate, so changing one changes the bio's
     * own layout params.
     */
    public RelativeLayout.LayoutParams textParams;
    public boolean bioExpanded = true;
    /**
     * Only touched here by showFollowing, which copies the follow state onto it when it is not
     * null.
     */
    public FeedModel userFeed;
    /**
     * NOT_FOLLOWABLE until a follow state is known. While it holds, setIsBlock keeps the follow
     * button hidden, and an unblock with no load running triggers load().
     */
    public FeedDialogViewCtrl.Follow followState = FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE;
    public boolean isFollowing;
    public boolean isBlocked;
    /**
     * Menu entries that showFollowing rebuilds from the current follow state.
     */
    public ArrayList<Feed> userTypeItems;
    public BottomSheetFeedAdapter userTypeAdapter;
    public FeedDialogViewCtrl userTypeView;
    /**
     * Feeds the user follows, minus those of type USER; refilled from scratch on each load.
     */
    public ArrayList<Feed> feeds = new ArrayList<>();
    public FeedDialogViewCtrl feedsView;

    public static void startActivity(Context context, String userId)
    {
        // Plain startActivity: the result that sendResult sets is not delivered to this caller.
        context.startActivity(new Intent(context, PublicProfileActivity.class).putExtra(USER_ID, userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
        userId = getIntent().getStringExtra(USER_ID);
        feedCtrl = new FeedCtrl(this);
        authorHolder = new AuthorHolder();
        loadingView = findViewById(R.id.profile_loading);
        loadingOverlay = findViewById(R.id.profile_loading_overlay);
        followButton = findViewById(R.id.follow_button);
        followText = findViewById(R.id.follow_text);
        blockedView = findViewById(R.id.profile_blocked);
        feedsButton = findViewById(R.id.profile_feeds_button);
        bioArrow = findViewById(R.id.profile_bio_arrow);
        // The cast holds only while the bio sits in a RelativeLayout.
        bioLayoutParams = (RelativeLayout.LayoutParams) authorHolder.bio.getLayoutParams();
        textParams = bioLayoutParams;

        RecyclerView userTypeList = findViewById(R.id.profile_user_type_list);
        // This activity is the menu's item listener, so taps reach onItemClick; the adapter is
        // kept so showFollowing can refill the menu.
        userTypeView = new FeedDialogViewCtrl(userTypeList, userTypeList, this);
        userTypeAdapter = userTypeView.adapter;
        RecyclerView feedsList = findViewById(R.id.profile_feeds_list);
        // Any tap in the feeds list only toggles its panel; the lambda reads feedsView when it
        // runs, after the assignment has completed.
        feedsView = new FeedDialogViewCtrl(feedsList, feedsList, feedType -> feedsView.showHide());

        // Hidden until setIsBlock sees a follow state other than NOT_FOLLOWABLE.
        followButton.setVisibility(View.GONE);
        followButton.setOnClickListener(v -> userTypeView.showHide());
        feedsButton.setOnClickListener(new OptionClickListener2(this, 1));
        feedsButton.setVisibility(isPersonalProfile() ? View.GONE : View.VISIBLE);
        bioArrow.setOnClickListener(new SecondaryActionClickListener(this, authorHolder.bio, 2));
        // PublicProfileUnblockListener receives this activity to act on the server's answer.
        findViewById(R.id.profile_unblock).setOnClickListener(v -> feedCtrl.unblockUser(userId, new PublicProfileUnblockListener(this)));
        findViewById(R.id.profile_close).setOnClickListener(v -> finish());
        // Starts unblocked: hides the blocked box and writes an initial result, so an immediate
        // back press still returns the user id with both flags false. On the own profile
        // setIsBlock returns early and writes nothing.
        setIsBlock(false);
        load();
        // Runs after load(), so the own profile fetches the user, the feeds, the contents and the
        // articles.
        if (isPersonalProfile()) loadPersonal();
    }

    /** On the own profile: the own contents and articles, and the likes. */
    void loadPersonal()
    {
        findViewById(R.id.profile_personal).setVisibility(View.VISIBLE);
        RecyclerView contentsList = findViewById(R.id.profile_contents_list);
        contentsList.setLayoutManager(new LinearLayoutManager(this));
        UserContentAdapter contentAdapter = new UserContentAdapter();
        contentsList.setAdapter(contentAdapter);
        // Articles are fetched only after the contents arrive, so both reach the adapter in a
        // single setData call. If the articles fail, the contents still show with an empty article
        // list. If the contents fail, nothing is set and the list stays empty.
        feedCtrl.getUserContents(userId, new CoreController.ParsedResponse<List<ContentDetails>>() {
            @Override
            public void onSuccess(List<ContentDetails> contents)
            {
                feedCtrl.getUserArticles(userId, new CoreController.ParsedResponse<List<UserContent>>() {
                    @Override
                    public void onSuccess(List<UserContent> articles) { contentAdapter.setData(contents, articles); }

                    @Override
                    public void onError(String message) { contentAdapter.setData(contents, new ArrayList<>()); }
                });
            }

            @Override
            public void onError(String message) { }
        });
        // replace keeps a single likes fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.profile_likes_container, LikesFragment.newInstance(userId)).commit();
    }

    /** The user and the user's feeds, in parallel. */
    void load()
    {
        // setIsBlock treats a visible loadingView as a load in progress and will not start
        // another.
        loadingView.setVisibility(View.VISIBLE);
        loadingOverlay.setVisibility(View.VISIBLE);
        MultipleCoreRequests.CtrlRequest<CommentAuthor> userRequest = new MultipleCoreRequests.CtrlRequest<CommentAuthor>() {
            @Override
            public void start() { feedCtrl.getUser(userId, this); }
        };
        MultipleCoreRequests.CtrlRequest<List<FeedModel>> feedsRequest = new MultipleCoreRequests.CtrlRequest<List<FeedModel>>() {
            @Override
            public void start() { feedCtrl.getUserFeeds(userId, this); }

            @Override
            public void onSuccess(List<FeedModel> result)
            {
                // Cleared first so repeated loads do not pile up entries. Example: three feeds,
                // one of type USER, leave two entries here, while super.onSuccess still gets the
                // unfiltered list of three.
                feeds.clear();
                for (FeedModel feed : result) {
                    if (feed.getFeedType() != FeedModel.FeedType.USER) feeds.add(new Feed(feed.getTitle(), feed.getFeedType()));
                }
                super.onSuccess(result);
            }
        };
        // The callback gets the activity and both request objects.
        new MultipleCoreRequests(userRequest, feedsRequest).start(new PublicProfileRequestsCallback(this, userRequest, feedsRequest));
    }

    // back from another screen (the gallery, a content): the user may have changed
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only the user is refreshed; the feeds keep what the last load() put in them.
        reloadUser();
    }

    /** Reloads the user alone. */
    public void reloadUser()
    {
        // Each answer is forwarded to a new PublicProfileUserResponse built on this activity.
        feedCtrl.getUser(userId, new CoreController.ParsedResponse<CommentAuthor>() {
            @Override
            public void onSuccess(CommentAuthor result) { new PublicProfileUserResponse(PublicProfileActivity.this).onSuccess(result); }

            @Override
            public void onError(String message) { new PublicProfileUserResponse(PublicProfileActivity.this).onError(message); }
        });
    }

    public boolean isPersonalProfile()
    {
        // When logged out there is no session user, so no profile counts as the own one. Example:
        // session user id "42" and userId "42" give true; a null userId gives false.
        UserModel user = QualeBexSession.getInstance(this).isLoggedIn() ? QualeBexSession.getInstance(this).getUser() : null;
        return user != null && userId != null && userId.equals(user.getId());
    }

    public void showAuthor(CommentAuthor author)
    {
        authorHolder.name.setText(author.getDisplayName());
        // Only a FeedCtrl.ProfileAuthor carries a bio; any other author shows an empty one.
        String bio = author instanceof FeedCtrl.ProfileAuthor ? ((FeedCtrl.ProfileAuthor) author).getBio() : "";
        authorHolder.bio.setText(bio);
        // A new listener is added on each call, including every reloadUser. It gets the arrow and
        // the bio view to act on just before the bio is drawn.
        authorHolder.bio.getViewTreeObserver().addOnPreDrawListener(new PublicProfileLayoutListener(this, bioArrow, authorHolder.bio));
        String picture = author.getPictureUrl();
        // A null or empty URL falls through to the initials placeholder.
        if (picture != null && !picture.isEmpty()) {
            authorHolder.placeholder.setVisibility(View.GONE);
            authorHolder.avatar.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithMask(picture, R.drawable.placeholder_mask_80, authorHolder.avatar, null);
            authorHolder.avatar.setOnClickListener(new MultiActionClickListener(authorHolder, author, 2));
            findViewById(R.id.profile_picture_container).setOnClickListener(new GenericClickListener(new ProfileImageListener(this), author, 2));
        } else {
            authorHolder.avatar.setVisibility(View.GONE);
            // The placeholder text is derived from the display name by UserUtils.
            authorHolder.placeholder.setText(UserUtils.getAuthorPlaceholder(author.getDisplayName()));
            authorHolder.placeholder.setVisibility(View.VISIBLE);
        }
    }

    /** The whole text when expanded is true, else 2 lines. */
    public void updateBioLayoutParams(RelativeLayout.LayoutParams params, boolean expanded)
    {
        // The collapsed height is two line heights: with a 40 px line height the bio becomes 80 px
        // tall.
        params.height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : authorHolder.bio.getLineHeight() * 2;
    }

    public void updateTextParams(RelativeLayout.LayoutParams params, boolean expanded)
    {
        // Same effect as updateBioLayoutParams.
        updateBioLayoutParams(params, expanded);
    }

    /** Blocked: the unblock box replaces the follow button and its menu. The own profile has neither. */
    public void setIsBlock(boolean blocked)
    {
        // On the own profile nothing else runs: isBlocked keeps its value and no result is
        // written.
        if (isPersonalProfile()) {
            followButton.setVisibility(View.GONE);
            return;
        }
        isBlocked = blocked;
        blockedView.setVisibility(blocked ? View.VISIBLE : View.GONE);
        if (blocked) {
            followButton.setVisibility(View.GONE);
            userTypeView.panel.setVisibility(View.GONE);
        } else if (followState != FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE) {
            followButton.setVisibility(View.VISIBLE);
        }
        // After an unblock, the profile loads again when no load is running and the follow state
        // is unknown. A block always leaves it unknown, because onItemClick sets NOT_FOLLOWABLE
        // before calling setIsBlock(true).
        if (!blocked && loadingView.getVisibility() == View.GONE && followState == FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE) {
            load();
        }
        // Rewritten on every call, so the result always carries the latest isBlocked.
        sendResult();
    }

    /** The follow menu: USER toggles the follow, UB_USER blocks. */
    @Override
    public void onItemClick(FeedModel.FeedType feedType)
    {
        // The menu closes before the request is sent; the state changes only on success.
        userTypeView.showHide();
        CoreController.ParsedResponse<JSONObject> done = new CoreController.ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result)
            {
                if (feedType == FeedModel.FeedType.UB_USER) {
                    followState = FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE;
                    setIsBlock(true);
                } else {
                    // Example: with isFollowing false the request asks to follow (true), and
                    // success calls showFollowing(true), flipping it.
                    showFollowing(!isFollowing);
                }
            }

            @Override
            public void onError(String message)
            {
                // On failure the state stays as it was and only a toast appears.
                Toast.makeText(PublicProfileActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
            }
        };
        // Any type other than UB_USER is handled as the follow toggle.
        if (feedType == FeedModel.FeedType.UB_USER) feedCtrl.blockUser(userId, done);
        else feedCtrl.followUser(userId, !isFollowing, done);
    }

    void showFollowing(boolean following)
    {
        isFollowing = following;
        // FOLLOW while following, UNFOLLOW otherwise; either value lets setIsBlock show the follow
        // button.
        followState = following ? FeedDialogViewCtrl.Follow.FOLLOW : FeedDialogViewCtrl.Follow.UNFOLLOW;
        if (userFeed != null) userFeed.setIsSubscribe(following);
        // While following, the inverted card and the unfollow label are shown, so the button
        // offers the opposite action.
        followButton.setBackground(ContextCompat.getDrawable(this, following ? R.drawable.card_category_inverted : R.drawable.card_category));
        followText.setTextColor(ContextCompat.getColor(this, following ? R.color.onboarding_category_text_color
                : R.color.onboarding_category_text_color_selected));
        followText.setText(following ? R.string.tag_unfollow : R.string.tag_follow);
        // The menu is rebuilt for the new state.
        userTypeItems = Feed.getUserTypeItemList(this, following);
        userTypeAdapter.setData(userTypeItems);
        sendResult();
    }

    void sendResult()
    {
        // setResult replaces any earlier result, so the opener sees the state at the moment this
        // screen finishes.
        setResult(RESULT_OK, new Intent().putExtra(USER_ID, userId)
                .putExtra("FOLLOW_USER_REQUEST", isFollowing).putExtra("BLOCK_USER_REQUEST", isBlocked));
    }
}
