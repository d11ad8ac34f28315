/*
 * Runnable that makes the new-discussion adapter rebind the single item at the stored position;
 * the position is fixed at construction, so it must still be valid when the runnable runs.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewDiscussionUploadFragment;

public final class NewDiscussionItemChangedRunnable implements Runnable {
    public final NewDiscussionUploadFragment fragment;

    public final int position;

    public final void run() {
        fragment.getNewDiscussionAdapter().notifyItemChanged(position);
    }

    public NewDiscussionItemChangedRunnable(NewDiscussionUploadFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
