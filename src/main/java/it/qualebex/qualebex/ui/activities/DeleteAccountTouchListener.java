/*
 * Touch handler for DeleteAccountActivity that forwards each touch as a click on the view and
 * consumes the touch while the progress overlay is showing.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class DeleteAccountTouchListener implements View.OnTouchListener {

    public final DeleteAccountActivity activity;

    public DeleteAccountTouchListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DeleteAccountActivity activity = this.activity;
        int requestCode = DeleteAccountActivity.REQUEST_CODE;
        Objects.requireNonNull(activity);
        if (view != null) {
            view.performClick();
        }
        // Returning true consumes the event, so other touch handling is skipped only while
        // progressContainer is visible.
        return activity.progressContainer.getVisibility() == View.VISIBLE;
    }
}
