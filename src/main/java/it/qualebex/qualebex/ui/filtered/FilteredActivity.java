/*
 * Base screen that lists content narrowed by one single-choice filter, a set of type filters and a
 * text query. onCreate shows the progress view and runs the subclass's filters request through
 * MultipleCoreRequests, and FilteredActivityResponse handles the reply. The filter button opens
 * FilterChoiceActivity with the current state, and SelectionResultCallback receives its result.
 * The current choices reach the FilteredContentFragment through its filter, typeFilters and query
 * fields. resetFiler fills these fields with default choices, and search restarts paging from the
 * first page. Subclasses supply the filters request, the content fragment and the screen title.
 */
package it.qualebex.qualebex.ui.filtered;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.FiltersCtrl;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.core.RecyclerFragment;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.uielements.CoreActivity;

import app.events.FilteredActivityResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callbacks.SelectionResultCallback;

public abstract class FilteredActivity extends CoreActivity {

    //fragment di contenuti filtrati
    public abstract static class FilteredContentFragment extends RecyclerFragment {

        /**
         * Number of items per page; a fetch is only triggered at multiples of this count.
         */
        public static final int PAGE_SIZE = 10;

        public String query;

        public Filter filter;
        public ArrayList typeFilters;

        public int getContentOffset() { return 0; }

        /**
         * Fetches the given 1-based page with the filter, the type filters and the current query;
         * the boolean is returned by the int-only getPage.
         */
        public abstract boolean getPage(int page, Filter filter, List<Filter> typeFilters);

        @Override
        public final boolean getPage(int page) {
            // The position is shifted by the content offset and clamped at 0. A fetch happens only
            // on exact PAGE_SIZE boundaries and only once typeFilters is set. With offset 1,
            // position 11 gives index 10, which requests page 2. Position 15 gives index 14, which
            // requests nothing.
            int index = Math.max(page - getContentOffset(), 0);

            if(index % PAGE_SIZE == 0 && typeFilters != null)
            {
                //le pagine partono da 1
                return getPage(index / PAGE_SIZE + 1, filter, typeFilters);
            }
            return false;
        }
    }

    public static final int DEFAULT_INDEX = 0;

    public View progressView;
    public View resultView;
    public FrameLayout.LayoutParams layoutParams;

    public CNToolbar toolbar;
    public QualeBexTextView titleView;

    public FiltersGroup filtersGroup;
    public Filter selectedFilter;
    public String singleFilterName;

    public FilteredContentFragment contentFragment;
    /**
     * Edited in place by setTypeFilters, so the same instance handed to the fragment by resetFiler
     * reflects later changes.
     */
    public final ArrayList<Filter> typeFilters = new ArrayList<>();

    /**
     * Starts empty, so search("") does nothing until another query has been set.
     */
    public String query = "";

    public QualeBexAnalytics analytics;

    public abstract MultipleCoreRequests.CtrlRequest<FiltersGroup> getFiltersRequest(FiltersCtrl filtersCtrl);

    public abstract FilteredContentFragment getContentFragment();

    public abstract String getScreenTitle();

    @Override
    public void onStart() {
        super.onStart();

        // analytics is assigned in onCreate, which the lifecycle runs before onStart.
        analytics.trackScreen(this, "List - " + getScreenTitle());
    }

    /**
     * Registered while the activity is constructed, as the result API requires registration before
     * the activity is started.
     */
    public ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),  new SelectionResultCallback(this, 1)
    );

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filtered);
        analytics = QualeBexAnalytics.getInstance(this);

        final FiltersCtrl filtersCtrl = new FiltersCtrl(this);

        progressView = findViewById(R.id.progress);

        titleView = findViewById(R.id.bottom_toolbar_title_center);
        findViewById(R.id.bottom_toolbar_back_btn).setOnClickListener(view -> finish());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        resultView = findViewById(R.id.search_result);
        findViewById(R.id.search_filtered_btn).setOnClickListener(view -> {
            Intent intent = new Intent(this, FilterChoiceActivity.class);
            intent.putExtra("filters", filtersGroup);
            intent.putExtra("selected_index", selectedFilter);
            intent.putParcelableArrayListExtra("items", typeFilters);

            activityLauncher.launch(intent);
        });

        // The progress view stays visible and the results hidden until the filters request
        // answers.
        progressView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);

        MultipleCoreRequests.CtrlRequest<FiltersGroup> request = getFiltersRequest(filtersCtrl);
        new MultipleCoreRequests(request).start(new FilteredActivityResponse(this, request));
    }

    public void resetFiler() {

        // Uses the first single-choice filter unless a pending singleFilterName matches one. Both
        // filter lists must be non-empty, and contentFragment must already exist.
        applyInitialFilter(filtersGroup.getSingleChoiceFilters().get(DEFAULT_INDEX));
        // The default type selection is only the first multi-choice filter.
        setTypeFilters(new ArrayList<>(
            // prende il primo tipo tra i tipi disponibili
            Collections.singleton(filtersGroup.getMultiChoiceFilters().get(DEFAULT_INDEX))
        ));

        contentFragment.filter = selectedFilter;
        // Shares the activity's list instance instead of a copy.
        contentFragment.typeFilters = typeFilters;
        contentFragment.query = "";
    }

    /** Lists the content matching the query again from page 1; "" lists all of it. */
    public void search(String query) {
        // Also returns before any fragment exists; query must not be null.
        if (contentFragment == null || query.equals(this.query)) return;
        // Keeps the activity and the fragment query in step before the list reloads.
        this.query = contentFragment.query = query;
        contentFragment.requestFirstPage();
    }

    public final void setTypeFilters(List<Filter> filters) {
        // A null list leaves the current type filters untouched.
        if(filters != null) {
            typeFilters.clear();
            typeFilters.addAll(filters);
        }
    }

    public final void applyInitialFilter(Filter initialFilter) {

        // A pending name takes priority over initialFilter once. It matches in any letter case, so
        // "cinema" matches a filter named "Cinema", and after a match the name is cleared. If no
        // filter matches, the name stays pending and initialFilter is applied.
        if (singleFilterName != null && !singleFilterName.isEmpty()) {
            // cerco nella lista quale filtro matcha il nome
            // se trovo un singleFilter applicabili
            for (int i = 0; i < filtersGroup.getSingleChoiceFilters().size(); i++) {
                Filter filter = filtersGroup.getSingleChoiceFilters().get(i);
                if (filter != null && filter.getName() != null && filter.getName().equalsIgnoreCase(singleFilterName)) {
                    selectedFilter = filter;
                    singleFilterName = null;
                    return;
                }
            }
        }
        selectedFilter = initialFilter;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSingleFilter(String singleFilterName) {
        // Only stored here; it takes effect the next time applyInitialFilter runs.
        this.singleFilterName = singleFilterName;
    }

    /**
     * Scales by xdpi over the 160 dpi baseline, so on a 320 xdpi screen 10 dp becomes 20 px;
     * without a context the dp value is returned unchanged.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext() != null ?
                getContext().getResources().getDisplayMetrics() : null;

        return displayMetrics != null ? Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)) : dp;
    }
}
