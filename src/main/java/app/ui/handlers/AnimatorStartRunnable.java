package app.ui.handlers;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Hides the styled controls (the library runs its hide-all-bars animation).
 */
public final class AnimatorStartRunnable implements Runnable {
    public final StyledPlayerControlView controls;

    public  AnimatorStartRunnable(StyledPlayerControlView controls) {
        this.controls = controls;
    }
    /**
     * Hides the given controls each time it runs.
     */
    @Override
    public void run() {
        controls.hide();
    }
}
