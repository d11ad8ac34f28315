/*
 * Receives the parsed discussions list from a CoreController request. It stores the list on the
 * new-discussion fragment and pushes it into the fragment's discussions adapter.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.network.CoreController;

import java.util.ArrayList;

/**
 * <code>CoreController</code> response listener for discussions.
 */
public final class DiscussionsResponseListener implements CoreController.ParsedResponse {

    public final NewDiscussionUploadFragment fragment;

    public DiscussionsResponseListener(NewDiscussionUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        final ArrayList discussions = (ArrayList) response;
        // The fragment keeps its own reference to the same list that is handed to the adapter.
        fragment.discussions = discussions;
        fragment.discussionsAdapter.setData(discussions);
    }

    /**
     * Errors are ignored, so the fragment and adapter keep whatever list they held before.
     */
    @Override
    public void onError(String errorCode) {

    }
}
