/*
 * Handles the button on an onboarding page according to its fixed position: page 0 continues the
 * flow, page 1 asks to enable notifications, and any other position ignores the click.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;

public final class OnBoardingClickListener implements View.OnClickListener {
    public final OnBoardingAdapter adapter;
    public final int position;

    /**
     *
     * @param adapter the adapter
     * @param position the position
     */
    public OnBoardingClickListener(OnBoardingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (position != 0) {
            if (position == 1) {
                adapter.eventListener.enableNotification();
            }
        } else {
            adapter.eventListener.onContinue();
        }
    }
}
