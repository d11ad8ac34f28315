package app.ui.handlers;

import com.google.android.exoplayer2.ui.b_2;

/**
 * Starts the n animator of the b_2 controls.
 */
public final class AnimatorStartRunnable implements Runnable {
    public final b_2 controls;

    public  AnimatorStartRunnable(b_2 pub) {
        this.controls = pub;
    }
    /**
     * Starts animator n of the given controls each time it runs.
     */
    @Override
    public void run() {
        controls.n.start();
    }
}
