/*
 * Finishes a comment edit for ScrollContentAndCommentsFragment. Both outcomes first hide the
 * activity's progress when an activity is set. A success copies the server's text into the
 * comment, redraws that row and closes the composer. An error leaves the composer open and shows a
 * generic toast.
 */
package app.comments;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

/** The answer to a comment edit: the row shows the new text and the composer closes. */
public final class CommentUpdateCallback {

    public final ScrollContentAndCommentsFragment fragment;
    public final Comment comment;
    public final String text;
    /**
     * Adapter position of the edited row, so that only that row is rebound.
     */
    public final int position;

    public CommentUpdateCallback(ScrollContentAndCommentsFragment fragment, Comment comment, String text, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.text = text;
        this.position = position;
    }

    public void onSuccess(Comment updated) {
        // The text comes from the server's copy, and it is set before notifyItemChanged so that
        // the rebind can read it.
        comment.setText(updated.getText());
        done();
        fragment.adapter.notifyItemChanged(position);
        fragment.closeComposer();
    }

    public void onError(String code) {
        // The error code is not shown; every failure gets the same generic message.
        done();
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void done() {
        if (fragment.contentActivity != null) fragment.contentActivity.showProgress(false);
    }
}
