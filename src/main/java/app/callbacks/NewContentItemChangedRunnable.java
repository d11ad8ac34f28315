/*
 * Runnable that makes the new-content adapter rebind the single item at the stored position; the
 * position is fixed at construction, so it must still be valid when the runnable runs.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

public final class NewContentItemChangedRunnable implements Runnable {
    public final NewContentUploadFragment fragment;

    public final int position;

    public final void run() {
        fragment.getNewContentAdapter().notifyItemChanged(position);
    }

    public NewContentItemChangedRunnable(NewContentUploadFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
