/*
 * Reads the filter and type choices from FilterChoiceActivity's result intent into
 * FilteredActivity. It then hands them to the content fragment and asks the fragment for the first
 * page again.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;

/******************************************************************************************
 * Takes FilterChoiceActivity's result: applies the chosen filters and reloads from page 1.
 ******************************************************************************************/
public final class SelectionResultCallback implements ActivityResultCallback<ActivityResult> {

    public final FilteredActivity activity;
    public final int kind;

    public SelectionResultCallback(FilteredActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled choice, or a result with no intent, leaves every filter as it was.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;

        Filter selection = FilterChoiceActivity.getResult(data);
        // A null filter keeps the previous selection, while the type filters below are set from
        // the result in every case.
        if (selection != null) activity.selectedFilter = selection;
        activity.setTypeFilters(FilterChoiceActivity.getTypeResult(data));

        // With no content fragment, only the activity's fields change. With one, the fragment gets
        // the values as they stand after the updates above.
        FilteredActivity.FilteredContentFragment fragment = activity.contentFragment;
        if (fragment != null) {
            fragment.filter = activity.selectedFilter;
            fragment.typeFilters = activity.typeFilters;
            fragment.requestFirstPage();
        }
    }
}
