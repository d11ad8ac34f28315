/*
 * Screen for the events listing. It requests the filters named "events" through FiltersCtrl and
 * shows results in a ListingFragment for the same listing. As the fragment's Host, it supplies an
 * EventsAdapter for the rows. The day to start from arrives as the "when" extra and is applied as
 * the single filter during onCreate.
 */
package it.qualebex.qualebex.ui.filtered.events;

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
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.ui.utils.CNToolbar;

/******************************************************************************************
 * The events listing, filtered by day and by event type.
 ******************************************************************************************/
public class EventsActivity extends FilteredActivity implements ListingFragment.Host {

    /** Opens the events listing; when is the name of the day filter to start with ("today"). */
    public static void open(Context context, String when) {
        Intent intent = new Intent(context, EventsActivity.class);
        // onCreate reads this extra back and passes it to setSingleFilter as given, so a null
        // value reaches it unchanged.
        intent.putExtra("when", when);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = CNToolbar.build(this, findViewById(R.id.cn_toolbar));
        setSingleFilter(getIntent().getStringExtra("when"));
        // The title comes from getScreenTitle, so the toolbar and the screen title always match.
        setTitle(getScreenTitle());
    }

    @Override
    public MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(FiltersCtrl filtersCtrl) {
        return filtersCtrl.filtersRequest("events");
    }

    @Override
    public FilteredContentFragment getContentFragment() {
        return ListingFragment.attach(this, "events");
    }

    @Override
    public LikeItemsAdapter<?> makeAdapter() {
        // Each call builds a new adapter; ListingFragment asks once and keeps the first one.
        return new EventsAdapter(this);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.channel_events);
    }
}
