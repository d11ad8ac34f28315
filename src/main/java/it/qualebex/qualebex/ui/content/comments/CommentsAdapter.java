/*
 * Holds the comment list that CommentsFragment fills and shows each entry in a CommentHolder,
 * highlighting the one whose id equals highlightedId. One CommentActions serves every row, and the
 * constructor registers this adapter with it so that a like can redraw its row.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.core.models.comment.Comment;

/** The comment rows of CommentsFragment; the comment a notification points to is highlighted. */
public class CommentsAdapter extends RecyclerView.Adapter<CommentHolder>
{
    public final List<Comment> comments = new ArrayList<>();
    public final CommentActions actions;
    public String highlightedId;

    public CommentsAdapter(CommentActions actions)
    {
        this.actions = actions;
        actions.adapter = this;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new CommentHolder(parent, actions, actions);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position)
    {
        Comment comment = comments.get(position);
        // A null highlightedId matches no comment, so then no row is highlighted.
        holder.bind(comment, comment.getId().equals(highlightedId));
    }

    @Override
    public int getItemCount()
    {
        return comments.size();
    }
}
