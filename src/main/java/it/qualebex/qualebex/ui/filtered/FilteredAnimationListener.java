/*
 * Ties two views of the activity to the phases of an animation. The results container becomes
 * visible when the animation starts, so it is seen sliding in. The filters button appears at the
 * end only if the activity has a filters group by then. Repeats do nothing.
 */
package it.qualebex.qualebex.ui.filtered;

import android.view.View;
import android.view.animation.Animation;

import it.qualebex.qualebex.R;

/******************************************************************************************
 * Shows the results container as it slides in and the filters button once it is in place.
 ******************************************************************************************/
public final class FilteredAnimationListener implements Animation.AnimationListener {

    public final FilteredActivity activity;

    public FilteredAnimationListener(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.findViewById(R.id.search_result_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // filtersGroup is read when the animation ends, not at construction, so a group set during
        // the animation still counts.
        activity.findViewById(R.id.search_filtered_btn).setVisibility(activity.filtersGroup != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
