/*
 * Touch listener for the channels screen that passes each touch on as a click and consumes the
 * event while the progress view is visible; once that view is hidden, touches go through to normal
 * handling.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.fragments.ChannelsFragment;

public final class ChannelsTouchListener implements View.OnTouchListener {
    public final ChannelsFragment fragment;

    public final boolean onTouch(View view, MotionEvent event) {
        if (view != null) {
            view.performClick();
        }

        return fragment.progressView.getVisibility() == View.VISIBLE;
    }

    public ChannelsTouchListener(ChannelsFragment fragment) {
        this.fragment = fragment;
    }
}
