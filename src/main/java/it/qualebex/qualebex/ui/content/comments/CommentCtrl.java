/*
 * Wraps ContentCtrl's comment calls and turns their JSON replies into Comment objects for the
 * callers. Every method is asynchronous: the result arrives through the given listener or
 * callback, together with an error string that is null on success.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.comments.CommentUpdateCallback;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;

/** Loads, sends, edits, likes and reports the comments of a content. */
public class CommentCtrl
{
    public interface CommentsListener
    {
        void onComments(List<Comment> comments, String error);
    }

    public interface CommentListener
    {
        void onComment(Comment comment, String error);
    }

    public final ContentCtrl contentCtrl;

    public CommentCtrl(Context context)
    {
        contentCtrl = new ContentCtrl(context);
    }

    /**
     * Builds one Comment per entry of the reply's comments array. A null reply or a missing array
     * gives an empty list, and that list is passed on along with the error.
     */
    public void load(String contentId, CommentsListener listener)
    {
        contentCtrl.loadComments(contentId, (response, error) -> {
            List<Comment> comments = new ArrayList<>();
            JSONArray array = response != null ? response.optJSONArray("comments") : null;
            for (int i = 0; array != null && i < array.length(); i++) comments.add(new Comment(array.optJSONObject(i)));
            listener.onComments(comments, error);
        });
    }

    /**
     * A null replyTo posts a top-level comment; otherwise its id is sent as the parent. When the
     * reply is null, the listener gets null as the comment.
     */
    public void send(String contentId, Comment replyTo, String text, CommentListener listener)
    {
        contentCtrl.postComment(contentId, replyTo != null ? replyTo.getId() : null, text,
                (response, error) -> listener.onComment(response != null ? new Comment(response) : null, error));
    }

    public void update(String commentId, String contentId, Comment comment, String text, CommentUpdateCallback callback)
    {
        contentCtrl.update(commentId, contentId, text, (response, error) -> {
            if (error == null) callback.onSuccess(new Comment(response));
            else callback.onError(error);
        });
    }

    /**
     * Requests the opposite of the current liked state and writes it into the Comment only after a
     * success, so a failed call leaves the model unchanged. The same Comment object goes back to
     * the listener either way.
     */
    public void like(Comment comment, CommentListener listener)
    {
        boolean like = !comment.isLiked();
        contentCtrl.likeComment(comment.getId(), like, (response, error) -> {
            if (error == null) comment.setLiked(like);
            listener.onComment(comment, error);
        });
    }

    public void report(Comment comment, CommentListener listener)
    {
        contentCtrl.reportComment(comment.getId(), (response, error) -> listener.onComment(comment, error));
    }
}
