package app.events;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.fiters.Filter;
import it.qualebex.qualebex.core.models.fiters.FiltersGroup;
import it.qualebex.qualebex.ui.filtered.FilteredActivity;
import it.qualebex.qualebex.ui.filtered.FilteredAnimationListener;
import it.qualebex.network.MultipleCoreRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Encapsulation of the logic for getting the animation to complete after loading every filter asynchronously
 */
@SuppressWarnings("unused")
public final class FilteredActivityResponse implements ListenerSet.Event, MultipleCoreRequests.MultipleCoreRequestsResponse {

    /**
     * Holds an EventTime for invoke, or the FilteredActivity for onAllFinished.
     */
    public final Object activity;
    /**
     * Holds PlaybackParameters for invoke, or the CtrlRequest whose result is a FiltersGroup.
     */
    public final Object request;

    /**
     * Constructor with object to manipulate after finish loading filters
     *
     * @param activity FilteredActivity
     * @param request  CtrlRequest
     */
    @SuppressWarnings("WeakerAccess")
    public FilteredActivityResponse(Object activity, Object request) {

        this.activity = activity;
        this.request = request;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onPlaybackParametersChanged((EventTime) activity, (PlaybackParameters) request);
    }

    /**
     * Applies the loaded filters, requests the first page and animates the result container in
     *
     * @param noExceptions when there're not exceptions on a param wise throw
     */
    @SuppressWarnings("RedundantCast")
    @Override
    public void onAllFinished(boolean noExceptions) {

        FilteredActivity filteredActivity = (FilteredActivity) this.activity;
        MultipleCoreRequests.CtrlRequest ctrlRequest = (MultipleCoreRequests.CtrlRequest) this.request;

        Objects.requireNonNull(filteredActivity);

        if (!noExceptions) {

            Toast.makeText(filteredActivity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            filteredActivity.finish();
            return;
        }

        // A null result leaves filtersGroup null, which skips the initial filter step below.
        filteredActivity.filtersGroup = (FiltersGroup) ctrlRequest.getResult();

        // The result view is shown before the content fragment is fetched and the first page is
        // requested.
        filteredActivity.progressView.setVisibility(View.GONE);
        filteredActivity.resultView.setVisibility(View.VISIBLE);

        filteredActivity.contentFragment = filteredActivity.getContentFragment();

        // Both filter lists must be non-empty; if either is null or empty, no initial filter is
        // applied and the current selections are kept.
        if (filteredActivity.filtersGroup != null &&
                filteredActivity.filtersGroup.getSingleChoiceFilters() != null &&
                !filteredActivity.filtersGroup.getSingleChoiceFilters().isEmpty() &&
                filteredActivity.filtersGroup.getMultiChoiceFilters() != null &&
                !filteredActivity.filtersGroup.getMultiChoiceFilters().isEmpty()) {

            // Only the first single-choice filter and the first multi-choice filter are selected
            // initially.
            filteredActivity.applyInitialFilter((Filter) filteredActivity.filtersGroup.getSingleChoiceFilters().get(0));
            filteredActivity.setTypeFilters(
                    new ArrayList<>(Collections.singleton((Filter) filteredActivity.filtersGroup.getMultiChoiceFilters().get(0)))
            );
        }

        FilteredActivity.FilteredContentFragment contentFragment = filteredActivity.contentFragment;

        if (contentFragment != null) {

            // The fragment copies the activity's current selections and an empty query before
            // loading, so the first page reflects them.
            contentFragment.filter = filteredActivity.selectedFilter;
            contentFragment.typeFilters = filteredActivity.typeFilters;
            contentFragment.query = "";
            contentFragment.requestFirstPage();

        }

        // The container slides in from top to bottom; the listener is given the activity for its
        // animation callbacks.
        Animation transition = AnimationUtils.loadAnimation(filteredActivity.getContext(), R.anim.in_top_to_bottom);
        transition.setAnimationListener(new FilteredAnimationListener(filteredActivity));

        filteredActivity.findViewById(R.id.search_result_container).startAnimation(transition);
    }
}
