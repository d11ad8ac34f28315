/*
 * One click listener class serves three sources, chosen by the type code given at construction. 0
 * opens the privacy preferences from CookiesPrivacyActivity, 1 routes a feed comment card's
 * top-menu click to its feed listener, and any other value opens a feed video full screen. target
 * and data are untyped and cast in each branch, so the caller must pass the pair that matches the
 * type, or the cast throws ClassCastException.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;

import java.util.Objects;

public final class FeedItemClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value other than 0 and 1 takes the video branch.
     */
    public final int type;
    public final Object target;
    public final Object data;

    public FeedItemClickListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                CookiesPrivacyActivity activity = (CookiesPrivacyActivity) this.target;
                QualeBexAnalytics analytics = (QualeBexAnalytics) this.data;
                Objects.requireNonNull(activity);
                // When the consent SDK is not initialized, the click does nothing and no opt-in is
                // tracked.
                if (IubendaCMP.isInitialized()) {
                    if (analytics != null) {
                        analytics.trackPrivacyOptIn();
                    }
                    IubendaCMP.openPreferences(activity);
                    break;
                }
                break;
            case 1:
                FeedCommentHolder commentHolder = (FeedCommentHolder) this.target;
                FeedModel feedModel = (FeedModel) this.data;
                Objects.requireNonNull(commentHolder);
                // PUBLISH and SUBSCRIBE pass the source user id and the content domain. Other
                // actions depend on whether a user is attached: with one, the action becomes
                // COMMENT_SUBSCRIBE with the source user id and content id; without one, the
                // original action goes with the content id and the destination comment id.
                if (!feedModel.getFeedAction().equals(FeedModel.FeedAction.PUBLISH) && !feedModel.getFeedAction().equals(FeedModel.FeedAction.SUBSCRIBE)) {
                    if (feedModel.getUser() != null) {
                        commentHolder.onFeedClickListener.onTopMenuClick(FeedModel.FeedAction.COMMENT_SUBSCRIBE, new ContentId(feedModel.getSourceUserId(), feedModel.getContentId().getId()));
                    } else {
                        commentHolder.onFeedClickListener.onTopMenuClick(feedModel.getFeedAction(), new ContentId(feedModel.getContentId().getId(), feedModel.getDestinationCommentId()));
                    }
                } else {
                    commentHolder.onFeedClickListener.onTopMenuClick(feedModel.getFeedAction(), new ContentId(feedModel.getSourceUserId(), feedModel.getContentId().getDomain()));
                }
                break;
            default:
                FeedVideoHolder videoHolder = (FeedVideoHolder) this.target;
                FeedVideoHolder.FeedVideoItem videoItem = (FeedVideoHolder.FeedVideoItem) this.data;
                ((Activity) videoHolder.itemView.getContext()).startActivity(new Intent(videoHolder.itemView.getContext(), VideoFullscreenActivity.class).putExtra("videoPath", videoItem.video.getUrl(ContentVideo.Quality.HD)));
                break;
        }
    }
}
