/*
 * Handles the feed wizard's list response by splitting the returned feeds into today feeds and the
 * rest, rebuilding the activity's lists, and handing the non-today list to the adapter. After the
 * data is set it hooks a one-shot pre-draw listener on the recycler so the item animation runs
 * once the new rows are laid out. An error whose message equals WIZARD_ALREADY_COMPLETED, ignoring
 * case, closes the activity; other errors are ignored.
 */
package it.qualebex.qualebex.ui.activities;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class FeedWizardResponseListener extends CoreResponseListener {

    public final FeedWizardActivity activity;

    public FeedWizardResponseListener(FeedWizardActivity wizardActivity) {
        this.activity = wizardActivity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object object) {

        // split today feeds from the others and collect the subscribed ones
        List<FeedModel> feedList = (List<FeedModel>) object;
        // Both lists are replaced with new instances on each response, so earlier results never
        // accumulate; subscribedFeeds is only cleared, so its instance is kept.
        activity.feedList = new ArrayList<>();
        activity.todayFeeds = new ArrayList<>();
        for (FeedModel feedModel : feedList) {
            if (feedModel.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN)) {
                activity.todayFeeds.add(feedModel);
            }else {
                activity.feedList.add(feedModel);
                // subscribedFeeds is rebuilt from the whole non-today list after each addition, so
                // after the loop it holds exactly the subscribed non-today feeds; if every feed is
                // a today feed it is never cleared and keeps its previous contents.
                activity.subscribedFeeds.clear();
                for (FeedModel activityFeedModel : activity.feedList) {
                    if (activityFeedModel.isSubscribe()) {
                        activity.subscribedFeeds.add(activityFeedModel);
                    }
                }
            }
        }

        activity.setHasSubscriptions(!activity.subscribedFeeds.isEmpty());

        // The trailing item is appended after subscriptions are computed, so it is never counted
        // as one.
        activity.feedList.add(activity.createTrailingFeed());
        activity.feedAdapter.setData(activity.feedList);

        // Registered after setData so the animation starts on the first frame that draws the new
        // rows.
        activity.recyclerView.getViewTreeObserver().addOnPreDrawListener(
                new RecyclerAnimationPreDrawListener(this));
    }

    @Override
    public void onError(VolleyError error) {

        if (error.getMessage() != null && error.getMessage()
                .equalsIgnoreCase("WIZARD_ALREADY_COMPLETED")) {
            activity.finish();
        }
    }
}
