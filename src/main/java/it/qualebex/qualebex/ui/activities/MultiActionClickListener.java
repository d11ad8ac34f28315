/*
 * Click listener serving three click sources, chosen by the type code. 0 opens a content URL from
 * ContentNotificationActivity, 1 opens a user's profile through an EditUserDislikeHolder listener,
 * and any other value shows feed content through a FeedProfileHolder. target and data are cast in
 * each branch, so they must match the type.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.holder.EditUserDislikeHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;

import java.util.Objects;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;
    public final Object data;


    public MultiActionClickListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ContentNotificationActivity activity = (ContentNotificationActivity) this.target;
                ContentId contentId = (ContentId) this.data;
                Objects.requireNonNull(activity);
                // The URL is built from the base URL for the content's domain plus the content id;
                // 8 is passed to openUrl unchanged.
                ContentActivity.openUrl(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(contentId.getDomain()), contentId.getId()), 8, activity);
                break;
            case 1:
                ((EditUserDislikeHolder.EditUserDislikeClickListener) this.target).holder.onFeedClickListener.onProfileClick(((User) this.data).getId());
                break;
            default:
                FeedProfileHolder holder = (FeedProfileHolder) this.target;
                FeedModel feedModel = (FeedModel) this.data;
                // The feed id is passed for both of the last two arguments.
                holder.onFeedClickListener.onShowContent(feedModel.getFeedApi(), feedModel.getFeedModel(), feedModel.getDomain(), feedModel.getId(), feedModel.getId());
                break;
        }
    }
}
