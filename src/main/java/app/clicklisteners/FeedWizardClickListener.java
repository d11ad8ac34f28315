/*
 * Routes one click to one of three actions, chosen by kind. Kind 0 toggles the subscription state
 * of a feed wizard row and reports it to the row's listener. Kind 1 opens the public profile of a
 * comment author, using the author controller view's context. Any other kind passes the map list
 * holder's current content details to a supplied click listener. Holder and target are cast per
 * kind, so the caller must pass the matching pair.
 */
package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.map.MapListHolder;

public final class FeedWizardClickListener implements View.OnClickListener {

    public final Object target, holder;
    public final int kind;

    public FeedWizardClickListener(Object holder, Object target, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                FeedWizardHolder wizardHolder = (FeedWizardHolder) holder;
                FeedModel feedModel = (FeedModel) target;
                // Clicks are ignored while the subscribe view is not visible.
                if (wizardHolder.subscribeView.getVisibility() == View.VISIBLE) {
                    // The view is updated with the pre-toggle flag, which is flipped afterward.
                    // For example, if subscribed is false, false is passed here and the flag then
                    // becomes true.
                    wizardHolder.updateSubscribeView(wizardHolder.subscribed);
                    if (wizardHolder.listener != null) {
                        wizardHolder.listener.onListClick(feedModel);
                        // The model's flag flips only when a listener is set, but the holder's
                        // flag always flips, so the two can disagree when the listener is null.
                        feedModel.setIsSubscribe(!feedModel.isSubscribe());
                    }
                    wizardHolder.subscribed = !wizardHolder.subscribed;
                }
                break;
            }
            case 1: {
                FeedAuthorViewController.AuthorResponseHandler authorHandler = (FeedAuthorViewController.AuthorResponseHandler) holder;
                CommentAuthor commentAuthor = (CommentAuthor) target;
                PublicProfileActivity.startActivity(authorHandler.controller.view.getContext(), commentAuthor.getId());
                break;
            }
            default: {
                MapListHolder mapListHolder = (MapListHolder) holder;
                MapListHolder.OnClickListener onClickListener = (MapListHolder.OnClickListener) target;
                // Content details are read when the click happens, not when the listener was
                // created, so the click reflects whatever row is bound at that moment.
                ContentDetails contentDetail = mapListHolder.contentDetails;
                // If either the details or the listener is null, the click does nothing.
                if (contentDetail != null && onClickListener != null) {
                    onClickListener.onClick(contentDetail);
                }
                break;
            }
        }
    }
}
