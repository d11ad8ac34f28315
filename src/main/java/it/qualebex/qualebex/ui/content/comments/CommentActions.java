/*
 * Turns the taps on a comment row into actions. Report and like go through CommentCtrl, but only
 * when the session shows a signed-in user; otherwise the sign-in screen opens. Reply and edit are
 * handed on to the Host. A long press offers edit only on the user's own comment. The adapter
 * field is set by the adapter that uses this object and is refreshed after a successful like.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * What the comment rows do, for both comment screens: report, like, reply, profile, and on a long
 * press the edit of one's own comment. Report and like need a signed-in user.
 */
public class CommentActions implements CommentHolder.CommentListener, CommentHolder.ProfileClickListener
{
    /**
     * Supplied by the screen that hosts the list: the context used for the session, dialogs and
     * toasts, and what to do on reply and edit.
     */
    public interface Host
    {
        Context getContext();
        void onReplyClick(Comment comment);
        void onEditClick(Comment comment, int position);
    }

    public final Host host;
    public final CommentCtrl commentCtrl;
    /**
     * Set by CommentsAdapter's constructor. While it is null, a like still succeeds, but no row is
     * redrawn.
     */
    public RecyclerView.Adapter<?> adapter;

    public CommentActions(Host host, CommentCtrl commentCtrl)
    {
        this.host = host;
        this.commentCtrl = commentCtrl;
    }

    /**
     * Returns true when logged in. Otherwise it opens the sign screen and returns false, so the
     * caller simply stops.
     */
    private boolean signedIn()
    {
        if (QualeBexSession.getInstance(host.getContext()).isLoggedIn()) return true;
        SignActivity.openSign(host.getContext(), false, true);
        return false;
    }

    @Override
    public void onReportClick(Comment comment)
    {
        if (comment == null || !signedIn()) return;
        commentCtrl.report(comment, (c, error) -> toast(error == null ? R.string.comment_reported : R.string.generic_error));
    }

    @Override
    public void onLikeClick(Comment comment, View likeButton, int position)
    {
        if (comment == null || !signedIn()) return;
        // CommentCtrl flips the liked flag only on success, so the row at position is redrawn to
        // show the new state. A negative position skips the redraw.
        commentCtrl.like(comment, (c, error) -> {
            if (error != null) toast(R.string.generic_error);
            else if (adapter != null && position >= 0) adapter.notifyItemChanged(position);
        });
    }

    @Override
    public void onLongClick(Comment comment, int position)
    {
        UserModel user = QualeBexSession.getInstance(host.getContext()).getUser();
        // The edit dialog appears only when the comment author's id equals the session user's id.
        // A missing comment, author or user ends here without any message.
        if (comment == null || comment.getAuthor() == null || user == null || !comment.getAuthor().getId().equals(user.getId())) return;
        new AlertDialog.Builder(host.getContext())
                .setItems(new CharSequence[]{host.getContext().getString(R.string.comment_edit)},
                        (dialog, which) -> host.onEditClick(comment, position))
                .show();
    }

    @Override
    public void onReplyClick(Comment comment)
    {
        host.onReplyClick(comment);
    }

    @Override
    public void onProfileClick(CommentAuthor author)
    {
        PublicProfileActivity.startActivity(host.getContext(), author.getId());
    }

    /**
     * Skips the toast when the host no longer has a context, since a network callback can arrive
     * after the screen is gone.
     */
    private void toast(int text)
    {
        if (host.getContext() != null) Toast.makeText(host.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
