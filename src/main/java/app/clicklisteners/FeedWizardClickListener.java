package app.clicklisteners;

import android.view.View;

import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataHolder.FeedWizardHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.map.MapListHolder;

/**
 * kind 0 is the wizard subscribe toggle, 1 opens an author profile, and anything else is a map
 * list item click.
 */
public final class FeedWizardClickListener implements View.OnClickListener {

    public final Object target, holder;
    public final int kind;

    public FeedWizardClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.holder = obj;
        this.target = obj2;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                FeedWizardHolder adapterT = (FeedWizardHolder) holder;
                FeedModel feedModel = (FeedModel) target;
                // Clicks do nothing while the subscribe view is hidden.
                if (adapterT.subscribeView.getVisibility() == View.VISIBLE) {
                    // This receives the subscribed value from before this click. The flip happens
                    // below.
                    adapterT.updateSubscribeView(adapterT.subscribed);
                    if (adapterT.listener != null) {
                        adapterT.listener.onListClick(feedModel);
                        // The model flag toggles after onListClick, so the listener sees the
                        // pre-click value. With no listener only the holder flag flips, and the
                        // two can drift apart.
                        feedModel.setIsSubscribe(!feedModel.isSubscribe());
                    }
                    adapterT.subscribed = !adapterT.subscribed;
                }
                break;
            }
            case 1: {
                FeedAuthorViewController.AuthorResponseHandler aVar = (FeedAuthorViewController.AuthorResponseHandler) holder;
                CommentAuthor commentAuthor = (CommentAuthor) target;
                PublicProfileActivity.startActivity(aVar.controller.view.getContext(), commentAuthor.getId());
                break;
            }
            default: {
                MapListHolder adapterT = (MapListHolder) holder;
                MapListHolder.OnClickListener onClickListener = (MapListHolder.OnClickListener) target;
                ContentDetails contentDetail = adapterT.contentDetails;
                // Nothing happens until contentDetails is bound or when no callback was given.
                if (contentDetail != null && onClickListener != null) {
                    onClickListener.onClick(contentDetail);
                }
                break;
            }
        }
    }
}
