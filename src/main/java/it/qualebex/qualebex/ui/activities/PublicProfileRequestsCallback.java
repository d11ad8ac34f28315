/*
 * Combines the results of two requests for the public profile screen once both have finished: the
 * user result fills the author header, and the feeds result sets the follow state and the follow
 * button. A missing user result shows an error toast and finishes the activity, but the feeds
 * result is still applied afterwards. The follow state keeps whatever value the activity already
 * holds unless a subscribable feed is found; if it is still NOT_FOLLOWABLE, the profile is shown
 * as blocked.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;

/**
 * Callback to handle two separate requests together
 */
public final class PublicProfileRequestsCallback implements MultipleCoreRequests.MultipleCoreRequestsResponse {

    /**
     * Results are read only inside onAllFinished; a null result counts as a failure of that
     * request.
     */
    public final MultipleCoreRequests.CtrlRequest userRequest;
    public final MultipleCoreRequests.CtrlRequest feedsRequest;

    public final PublicProfileActivity activity;

    @SuppressWarnings("unchecked")
    @Override
    public void onAllFinished(boolean mustCancel) {
        if (userRequest.getResult() != null) {
            activity.showAuthor((CommentAuthor) userRequest.getResult());
        } else {
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT)
                    .show();
            activity.finish();
        }
        // The loading indicators are hidden in both branches, including right after finish has
        // been requested.
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);

        // Handle user feed data
        if (feedsRequest.getResult() != null) {
            List<FeedModel> follow = (List<FeedModel>) feedsRequest.getResult();
            // Only the first feed not marked as not subscribable is used; the rest are ignored.
            for (FeedModel itemFollow : follow) {
                if (!itemFollow.isNotSubscribable()) {
                    activity.userFeed = itemFollow;
                    // Example: a subscribed feed gives FOLLOW, so isFollowing is true and the
                    // button below gets the inverted background, the non-selected text colour and
                    // the unfollow label; an unsubscribed feed gives UNFOLLOW and the opposite
                    // set.
                    activity.followState = itemFollow.isSubscribe()
                            ? FeedDialogViewCtrl.Follow.FOLLOW : FeedDialogViewCtrl.Follow.UNFOLLOW;
                    break;
                }
            }
            // not followable: show the profile as blocked
            if (activity.followState.equals(FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE)) {
                activity.setIsBlock(true);
            } else {
                activity.isFollowing = activity.followState.equals(FeedDialogViewCtrl.Follow.FOLLOW);

                // The user-type items are built from the same follow flag and handed to the
                // adapter before the button is made visible.
                activity.userTypeItems = Feed.getUserTypeItemList(activity.getContext(), activity.followState.equals(
                        FeedDialogViewCtrl.Follow.FOLLOW));
                activity.userTypeAdapter.setData(activity.userTypeItems);
                activity.followButton.setVisibility(View.VISIBLE);
                activity.followButton.setBackground(ContextCompat
                        .getDrawable(activity.getContext(), activity.isFollowing
                                ? R.drawable.card_category_inverted : R.drawable.card_category));
                activity.followText.setTextColor(ContextCompat.getColor(activity.getContext(),
                        activity.isFollowing ? R.color.onboarding_category_text_color
                                : R.color.onboarding_category_text_color_selected));
                activity.followText
                        .setText(activity.getString(activity.isFollowing ? R.string.tag_unfollow : R.string.tag_follow));
            }
        }
    }

    public PublicProfileRequestsCallback(PublicProfileActivity activity,
            MultipleCoreRequests.CtrlRequest userRequest,
            MultipleCoreRequests.CtrlRequest feedsRequest) {
        this.activity = activity;
        this.userRequest = userRequest;
        this.feedsRequest = feedsRequest;
    }
}
