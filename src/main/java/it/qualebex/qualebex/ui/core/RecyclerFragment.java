/*
 * Base for paged lists. Subclasses supply the adapter, clear() and getPage(), whose boolean result
 * becomes the loading flag; the subclass then reports back through onPageLoaded. The scroll
 * listener asks for the next page when the list can scroll no further down, nothing is loading and
 * more pages may exist. requestFirstPage can be called before the view exists: it then only marks
 * the request, and onViewCreated replays it.
 */
package it.qualebex.qualebex.ui.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DispatchClickListener;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;

/******************************************************************************************
 * A paged list: the first page on request, the next one when the list is scrolled to its end,
 * a progress view while loading and a retry button after a failure.
 ******************************************************************************************/
public abstract class RecyclerFragment extends CoreFragment {

    public RecyclerView recyclerView;
    public View progressView;
    public View retryView;
    /**
     * True only while getPage has reported a request in flight. While true, it blocks further page
     * requests.
     */
    public boolean loading;
    /**
     * Cleared when a page fails or reports no more pages. requestFirstPage sets it again.
     */
    public boolean hasMore = true;
    public boolean firstPagePending;

    /** Requests the page holding the given list position; false if none is requested. */
    public abstract boolean getPage(int page);

    public abstract RecyclerView.Adapter<?> getAdapter();

    /** Drops the rows loaded so far. */
    public abstract void clear();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        progressView = view.findViewById(R.id.recycler_progress);
        retryView = view.findViewById(R.id.recycler_retry);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The row count is passed as the position: with 20 rows loaded, getPage(20) is
                // asked for. A false result leaves loading off, so the next scroll event tries
                // again.
                if (!loading && hasMore && !rv.canScrollVertically(1)) loading = getPage(getAdapter().getItemCount());
            }
        });
        retryView.setOnClickListener(new DispatchClickListener(this, 4));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a first-page request that was made before the list existed.
        if (firstPagePending) requestFirstPage();
    }

    public void requestFirstPage() {
        if (recyclerView == null) {
            firstPagePending = true;
            return;
        }
        firstPagePending = false;
        // Clears the rows and resets hasMore before asking, so a new first page always starts from
        // position 0.
        clear();
        hasMore = true;
        showProgress();
        loading = getPage(0);
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    /** A page has answered: more tells whether a further page may exist. */
    public void onPageLoaded(boolean success, boolean more) {
        loading = false;
        // A failed page stops scroll paging until requestFirstPage runs again.
        hasMore = success && more;
        // The views may not exist yet when a page answers; the flags above are updated anyway.
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
        retryView.setVisibility(success ? View.GONE : View.VISIBLE);
    }
}
