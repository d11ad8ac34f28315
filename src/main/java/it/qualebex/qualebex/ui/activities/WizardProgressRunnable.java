/*
 * Advances FeedWizardActivity.progressBar by the shared counter's value, raises the counter by 5
 * for the next run, then sleeps 25 ms on the running thread. Because the counter carries over
 * between runs, steps grow: from 0, runs add 0, 5 and 10, giving totals of 0, 5 and 15. An
 * interrupted sleep sets the bar to 100.
 */
package it.qualebex.qualebex.ui.activities;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runnable to handle wizard progress bar update
 */
public final class WizardProgressRunnable implements Runnable {

    public final FeedWizardActivity activity;
    public final AtomicInteger progressStatus;

    public WizardProgressRunnable(FeedWizardActivity activity, AtomicInteger progressStatus) {
        this.activity = activity;
        this.progressStatus = progressStatus;
    }

    @Override
    public void run() {
        try {

            activity.progressBar.incrementProgressBy(progressStatus.get());
            progressStatus.set(progressStatus.get() + 5);
            Thread.sleep(25);

        } catch (InterruptedException ignored) {

            activity.progressBar.setProgress(100);
        }
    }
}
