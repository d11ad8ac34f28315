/*
 * Volley-based listener that feeds the parsed discussions list into the new-discussion fragment's
 * adapter.
 */
package app.callbacks;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.ArrayList;

public final class NewDiscussionsResponseListener extends CoreResponseListener {

    public final NewDiscussionUploadFragment fragment;

    public NewDiscussionsResponseListener(NewDiscussionUploadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        final ArrayList discussions = (ArrayList) response;
        // Unlike DiscussionsResponseListener, only the adapter is updated and the fragment's
        // discussions field is left untouched.
        fragment.discussionsAdapter.setData(discussions);
    }

    /**
     * Volley errors are ignored, so the adapter keeps its current data.
     */
    @Override
    public void onError(VolleyError e) {

    }

}
