/*
 * Ends one news feed load. Both paths reset the fragment's isLoading and isRefreshing flags first,
 * so after a failure the fragment no longer counts a load or a refresh as running. A success
 * passes the list to showFeed; a failure shows a fixed error toast.
 */
package app.feed;

import android.widget.Toast;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.FeedFragment;

import java.util.List;

/**
 * Answer of the news feed load: the rows are shown, or an error toast.
 */
public final class SubscriptionNewsCallback implements CoreController.ParsedResponse<List<FeedModel>> {

    public final FeedFragment fragment;

    public SubscriptionNewsCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<FeedModel> result) {
        fragment.isLoading = false;
        fragment.isRefreshing = false;
        fragment.showFeed(result);
    }

    @Override
    public void onError(String message) {
        fragment.isLoading = false;
        fragment.isRefreshing = false;
        // The toast is skipped once the fragment has lost its context.
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
