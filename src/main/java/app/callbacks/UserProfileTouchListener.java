/*
 * Touch listener for the user profile screen that runs the view's click handling and swallows
 * touches while the fragment's overlay is visible.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * {@link it.qualebex.qualebex.ui.fragments.UserProfileFragment} listener to intercept touches.
 */
public final class UserProfileTouchListener implements View.OnTouchListener {

    public final UserProfileFragment fragment;

    public UserProfileTouchListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view != null) {
            view.performClick();
        }
        // Returning true consumes the event, so the touch is blocked only while the overlay is
        // VISIBLE. INVISIBLE or GONE lets it pass.
        return fragment.overlayView.getVisibility() == View.VISIBLE;
    }

}
