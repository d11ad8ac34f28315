/*
 * Tells the new-discussion adapter to refresh the single row at a fixed position.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;

public final class NotifyItemChangedRunnable implements Runnable {

    public final NewDiscussionUploadFragment fragment;
    public final int position;

    public NotifyItemChangedRunnable(NewDiscussionUploadFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        // The position is fixed at construction, so it refers to whatever item sits at that index
        // when run executes.
        fragment.getNewDiscussionAdapter().notifyItemChanged(position);
    }
}
