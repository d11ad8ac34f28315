/*
 * Touch handler for UsersListActivity that forwards each touch as a click on the view and consumes
 * it while the loading container is visible.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class UsersListTouchListener implements View.OnTouchListener {

    public final UsersListActivity activity;

    public UsersListTouchListener(UsersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        UsersListActivity activity = this.activity;
        int requestCode = UsersListActivity.REQUEST_CODE;
        Objects.requireNonNull(activity);
        if (view != null) {
            view.performClick();
        }
        // Checks loadingContainer rather than a progress container; true blocks further touch
        // handling.
        return activity.loadingContainer.getVisibility() == View.VISIBLE;
    }
}
