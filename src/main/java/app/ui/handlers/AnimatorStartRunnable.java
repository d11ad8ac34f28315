package app.ui.handlers;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Hides the styled controls (the library runs its hide-all-bars animation).
 */
public final class AnimatorStartRunnable implements Runnable {
    public final StyledPlayerControlView controls;

    public  AnimatorStartRunnable(StyledPlayerControlView pub) {
        this.controls = pub;
    }
    /**
     * Starts animator n of the given controls each time it runs.
     */
    @Override
    public void run() {
        controls.hide();
    }
}
