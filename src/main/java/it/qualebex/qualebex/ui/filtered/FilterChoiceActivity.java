/*
 * Screen where the user picks one single-choice filter and any number of multi-choice type filters
 * from a FiltersGroup, then hands them back as an activity result. The caller puts the group under
 * "filters", the previous Filter under "selected_index" and the chosen types under "items".
 * onCreate reads these extras and builds the two lists, and the adapter click callbacks update
 * selectedIndex and selectedTypeFilters. The confirm button writes "selection" and
 * "selection_type" into the result, and getResult and getTypeResult read them back. The title bar
 * closes the screen without setting any result.
 */
package it.qualebex.qualebex.ui.filtered;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersAdapter;
import it.qualebex.qualebex.ui.filtered.adapter.FiltersTypeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterChoiceActivity extends CoreActivity implements FiltersAdapter.OnFilterClickListener, FiltersTypeAdapter.OnFilterTypeClickListener {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView filtersRecycler;
    public FiltersAdapter filtersAdapter;
    public FiltersTypeAdapter filtersTypeAdapter;
    /**
     * Position of the chosen filter in the single-choice list, or -1 when none is chosen.
     */
    public int selectedIndex;
    /**
     * Synthetic "all genres" type entry: choosing it clears the other type choices, and choosing
     * any other type drops it.
     */
    public Filter allFilter;
    public ArrayList<Filter> selectedTypeFilters;

    public static Filter getResult(Intent data) {

        // Null when the screen confirmed with no single-choice filter selected.
        return data.getParcelableExtra("selection");
    }

    public static ArrayList<Filter> getTypeResult(Intent data) {

        return data.getParcelableArrayListExtra("selection_type");
    }

    public static void start(FiltersGroup filters, Filter previous, ArrayList<Filter> selectedTypeFilters, CoreActivity activity, ActivityResultLauncher<Intent> activityResultLauncher) {

        Intent intent = new Intent(activity, FilterChoiceActivity.class);
        intent.putExtra("filters", filters);
        // Passes the previous Filter object, not a number; onCreate converts it to a position with
        // indexOf.
        intent.putExtra("selected_index", previous);
        intent.putParcelableArrayListExtra("items", selectedTypeFilters);
        activityResultLauncher.launch(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // region Filters
        FiltersGroup filtersGroup = getIntent().getParcelableExtra("filters");
        selectedTypeFilters = getIntent().getParcelableArrayListExtra("items");
        ArrayList<Filter> singleChoiceFilters = filtersGroup.getSingleChoiceFilters();
        ArrayList<Filter> multiChoiceFilters = filtersGroup.getMultiChoiceFilters();

        // indexOf compares with equals, so a null or unlisted previous filter gives -1 and nothing
        // starts selected.
        selectedIndex = singleChoiceFilters.indexOf((Filter) getIntent().getParcelableExtra("selected_index"));

        try {
            // image and name are left out of the JSON, since put with a null value removes the
            // key; if a JSONException were thrown, allFilter would stay null.
            allFilter = new Filter(new JSONObject()
                    .put("description", "")
                    .put("image", null)
                    .put("name", null)
                    .put("title", "Tutti i generi")
            );
        } catch (JSONException e) {
            // irrelevant
        }

        // For the "theater" group, in any letter case, the single-choice grid and its description
        // are hidden and only the type list stays usable.
        boolean hideRecycler = filtersGroup.getSingleChoiceKey().equalsIgnoreCase("theater");
        QualeBexTextView filterDesc = findViewById(R.id.search_filter_desc);
        filterDesc.setVisibility(hideRecycler ? View.GONE : View.VISIBLE);

        filtersAdapter = new FiltersAdapter(singleChoiceFilters, selectedIndex, this);

        filtersRecycler = findViewById(R.id.filter_recycler);
        // Shows the single-choice filters in a two-column grid.
        filtersRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        filtersRecycler.setAdapter(filtersAdapter);
        filtersRecycler.setVisibility(hideRecycler ? View.GONE : View.VISIBLE);

        filtersTypeAdapter = new FiltersTypeAdapter(multiChoiceFilters, selectedTypeFilters, this);
        RecyclerView filtersTypeRecycler = findViewById(R.id.filter_type_recycler);
        filtersTypeRecycler.setLayoutManager(new FlexboxLayoutManager(getContext()));
        filtersTypeRecycler.setAdapter(filtersTypeAdapter);
        // endregion

        findViewById(R.id.filter_confirm_btn).setOnClickListener(view -> {
            Intent intent = new Intent();
            // With selectedIndex -1 the result carries a null selection instead of a list entry.
            intent.putExtra("selection", selectedIndex == -1 ? null : singleChoiceFilters.get(selectedIndex));
            intent.putParcelableArrayListExtra("selection_type", selectedTypeFilters);
            setResult(RESULT_OK, intent);
            finish();
        });

        findViewById(R.id.filter_title_bar).setOnClickListener(view -> finish());
        findViewById(R.id.search_filter_type_clear_btn).setOnClickListener(new ClickHandler(this, 3));
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onFilterClick(int index) {
        // The index is stored for the confirm button, and the adapter redraws after the current
        // click event because the refresh is posted to the view's queue.
        selectedIndex = index;
        filtersAdapter.setSelected(index);
        filtersRecycler.post(() -> filtersAdapter.notifyDataSetChanged());
    }

    @Override
    public void onFilterTypeClick(Filter filter) {
        // Example with [All]: clicking Rock gives [Rock], clicking Jazz gives [Rock, Jazz],
        // clicking Rock again gives [Jazz], and clicking All gives a new list holding only [All].
        if (selectedTypeFilters.contains(filter)) selectedTypeFilters.remove(filter);
        else if (filter.equals(allFilter)) {
            selectedTypeFilters = new ArrayList<>();
            selectedTypeFilters.add(allFilter);
        } else {
            selectedTypeFilters.remove(allFilter);
            selectedTypeFilters.add(filter);
        }
        // The list can be a new instance after choosing allFilter, so the adapter is given the
        // current one before it redraws.
        filtersTypeAdapter.setSelected(selectedTypeFilters);
        filtersRecycler.post(filtersTypeAdapter::notifyDataSetChanged);
    }
}
