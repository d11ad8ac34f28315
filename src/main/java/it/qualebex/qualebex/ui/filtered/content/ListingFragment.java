/*
 * Shows the results of one server listing, named by the listing string, inside a filtered
 * activity. The adapter comes from the hosting activity through Host on the first getAdapter call.
 * getPage asks FiltersCtrl for a page using the activity's filtersGroup, the chosen filter, the
 * type filters and query, then puts the items into the adapter's contents. With a
 * SearchContentsAdapter it also keeps a total count, and the content offset is one instead of
 * zero.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.ChannelsCtrl;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;

/******************************************************************************************
 * The results of a filtered listing, paged from the server into the activity's adapter.
 ******************************************************************************************/
public class ListingFragment extends FilteredActivity.FilteredContentFragment {

    public String listing;
    public LikeItemsAdapter<?> adapter;

    public static ListingFragment newInstance(String listing) {
        ListingFragment fragment = new ListingFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The listing is kept in the arguments so it survives the fragment being recreated;
        // getAdapter reads it back into the field.
        args.putString("listing", listing);
        fragment.setArguments(args);
        return fragment;
    }

    /** The listing's fragment in the activity's results container, added on first use. */
    public static ListingFragment attach(FilteredActivity activity, String listing) {
        // Any fragment already in filtered_content is reused, whatever listing it was created for,
        // and the cast expects it to be a ListingFragment.
        ListingFragment fragment = (ListingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.filtered_content);
        if (fragment == null) {
            fragment = newInstance(listing);
            // commitNow runs the transaction at once, so the fragment is in the manager before it
            // is returned and a later call finds it.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.filtered_content, fragment).commitNow();
        }
        return fragment;
    }

    public FilteredActivity activity() {
        return (FilteredActivity) getActivity();
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        // listing and adapter are set together on the first call, so clear and getPage depend on
        // getAdapter having run first. The host activity must implement Host for the cast to
        // succeed.
        if (adapter == null) {
            listing = requireArguments().getString("listing");
            adapter = ((Host) activity()).makeAdapter();
        }
        return adapter;
    }

    /** The activity that owns this fragment gives the adapter the rows are shown with. */
    public interface Host {
        LikeItemsAdapter<?> makeAdapter();
    }

    @Override
    public int getContentOffset() {
        // Returns 1 only when the adapter is a SearchContentsAdapter, otherwise 0.
        return adapter instanceof SearchContentsAdapter ? 1 : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clear() {
        // Empties the contents list and resets a search adapter's total, then redraws every row.
        adapter.contents.clear();
        if (adapter instanceof SearchContentsAdapter) ((SearchContentsAdapter) adapter).totalCount = 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean getPage(int page, Filter filter, List<Filter> typeFilters) {
        FilteredActivity activity = activity();
        // With no attached activity, no request is made and false is returned. Otherwise true is
        // returned as soon as the request is started, before any result arrives.
        if (activity == null) return false;
        new FiltersCtrl(activity).getPage(listing, page, activity.filtersGroup, filter, typeFilters, query,
                new CoreController.ParsedResponse<ChannelsCtrl.Page>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(ChannelsCtrl.Page result) {
                        // Page 1 replaces the list and any later page appends to it, e.g. if
                        // PAGE_SIZE were 20, a full page 2 would take the list from 20 to 40
                        // items.
                        if (page == 1) adapter.contents.clear();
                        adapter.contents.addAll(result.items);
                        if (adapter instanceof SearchContentsAdapter) ((SearchContentsAdapter) adapter).totalCount = result.total;
                        adapter.notifyDataSetChanged();
                        // The second flag is true only when exactly PAGE_SIZE items came back,
                        // e.g. 7 items on a page of 20 gives false.
                        onPageLoaded(true, result.items.size() == PAGE_SIZE);
                    }

                    @Override
                    public void onError(String message) {
                        // A failure reports false for both flags and leaves the contents
                        // unchanged.
                        onPageLoaded(false, false);
                    }
                });
        return true;
    }
}
