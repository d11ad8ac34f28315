/*
 * Touch listener for the sign-up profile screen that runs the view's click handling and swallows
 * touches while the fragment's overlay is visible.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * {@link it.qualebex.qualebex.ui.fragments.SignUpProfileFragment} listener to intercept touches.
 */
public final class SignUpTouchListener implements View.OnTouchListener {

    public final SignUpProfileFragment fragment;

    public SignUpTouchListener(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view != null) {
            view.performClick();
        }
        // Returning true consumes the event, so touches are blocked only while the overlay is
        // VISIBLE. For example, an INVISIBLE or GONE overlay lets them through.
        return fragment.overlayView.getVisibility() == View.VISIBLE;
    }

}
