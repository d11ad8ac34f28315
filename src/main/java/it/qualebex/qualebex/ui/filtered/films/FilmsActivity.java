/*
 * Screen for the films listing. It requests the filters named "films" through FiltersCtrl and
 * shows results in a ListingFragment for the same listing. As the fragment's Host, it supplies a
 * SearchContentsAdapter, which makes the fragment track the total result count and report a
 * content offset of one. Unlike the events screen, it sets no starting filter from the intent.
 */
package it.qualebex.qualebex.ui.filtered.films;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.filtered.content.ListingFragment;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsAdapter;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.ui.utils.CNToolbar;

/******************************************************************************************
 * The films listing, filtered by showing day and by genre, with the result count.
 ******************************************************************************************/
public class FilmsActivity extends FilteredActivity implements ListingFragment.Host {

    public static void open(Context context) {
        context.startActivity(new Intent(context, FilmsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = CNToolbar.build(this, findViewById(R.id.cn_toolbar));
        // The title comes from getScreenTitle, so both places always show the same text.
        setTitle(getScreenTitle());
    }

    @Override
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(FiltersCtrl filtersCtrl) {
        return filtersCtrl.filtersRequest("films");
    }

    @Override
    public FilteredContentFragment getContentFragment() {
        return ListingFragment.attach(this, "films");
    }

    @Override
    public LikeItemsAdapter<?> makeAdapter() {
        // Each call returns a new adapter; the fragment asks only once and keeps it, so its total
        // count starts at the adapter's initial value.
        return new SearchContentsAdapter(this);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.channel_films);
    }
}
