/*
 * Inflates and binds one comment row. The constructor finds the views and attaches the fixed
 * listeners (report, like, long press) once per holder. bind stores the comment as the item view's
 * tag and resets the parts that depend on the comment: author text and its listener, text,
 * relative date, like count and state, and the reply listener. Callbacks go to a CommentListener
 * and a ProfileClickListener, and CommentsAdapter fills both with the same CommentActions.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.CommentClickListener;
import app.ui.handlers.ContentClickListener;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.OptionClickListener2;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.utils.PrettyTimeConverter;

/** A comment row: author, text, like, reply and report; a long press offers the edit. */
public class CommentHolder extends RecyclerView.ViewHolder
{
    /**
     * Actions on a row. The likeButton and position arguments let the receiver refer back to the
     * row that was tapped.
     */
    public interface CommentListener
    {
        void onReportClick(Comment comment);
        void onLikeClick(Comment comment, View likeButton, int position);
        void onLongClick(Comment comment, int position);
        void onReplyClick(Comment comment);
    }

    public interface ProfileClickListener
    {
        void onProfileClick(CommentAuthor author);
    }

    public final CommentListener listener;
    public final CommentListener commentListener;
    public final ProfileClickListener profileClickListener;
    public final TextView authorView;
    public final TextView textView;
    public final TextView dateView;
    public final TextView likeButton;
    public final View replyButton;
    public final View reportButton;

    public CommentHolder(ViewGroup parent, CommentListener listener, ProfileClickListener profileClickListener)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        this.listener = listener;
        this.commentListener = listener;
        this.profileClickListener = profileClickListener;
        authorView = itemView.findViewById(R.id.comment_author);
        textView = itemView.findViewById(R.id.comment_text);
        dateView = itemView.findViewById(R.id.comment_date);
        likeButton = itemView.findViewById(R.id.comment_like);
        replyButton = itemView.findViewById(R.id.comment_reply);
        reportButton = itemView.findViewById(R.id.comment_report);
        reportButton.setOnClickListener(new ActionClickListener3(this, 1));
        likeButton.setOnClickListener(new OptionClickListener2(this, 2));
        // Returning true consumes the long press, so no ordinary click follows it.
        itemView.setOnLongClickListener(v -> {
            new ContentClickListener(this, 4).onClick(v);
            return true;
        });
    }

    public void bind(Comment comment, boolean highlighted)
    {
        // Recycled holders receive a different comment here, so the tag and the per-comment
        // listeners below are replaced on every bind.
        itemView.setTag(comment);
        itemView.setSelected(highlighted);
        CommentAuthor author = comment.getAuthor();
        authorView.setText(author != null ? author.getDisplayName() : "");
        // Without an author the name is blank and the listener is cleared, so a recycled row
        // cannot open the previous author's profile.
        authorView.setOnClickListener(author != null ? new CommentClickListener(this, author, 1) : null);
        textView.setText(comment.getText());
        dateView.setText(PrettyTimeConverter.timeFromNow(comment.getCreated()));
        likeButton.setText(String.valueOf(comment.getLikes()));
        // The selected state follows isLiked, which CommentCtrl.like changes on success before the
        // row is redrawn.
        likeButton.setSelected(comment.isLiked());
        replyButton.setOnClickListener(v -> listener.onReplyClick(comment));
    }
}
