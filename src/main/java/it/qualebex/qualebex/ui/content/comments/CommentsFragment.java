/*
 * Shows the comments of one content and lets a signed-in user write a comment or a reply.
 * onCreateView reads the content id and the id of the comment to highlight from the arguments,
 * builds CommentCtrl, CommentActions and CommentsAdapter, wires the buttons and starts the first
 * load. onResume shows or hides the sign prompt by session state. A reply or write tap opens the
 * composer with replyTo set, and sendComment posts the text and appends the result to the list.
 * Results arrive asynchronously, so each callback first checks that the fragment still has a
 * context.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.NavigationClickListener;
import app.ui.handlers.SupportClickListener;
import app.ui.listeners.ContentClickListener;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * The comments of a content (ContentNotificationActivity): the list, with the comment a
 * notification points to highlighted, and the composer for a comment or a reply.
 */
public class CommentsFragment extends CoreFragment implements CommentActions.Host
{
    /**
     * Argument keys. COMMENT_ID may hold null, and then nothing is highlighted.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String COMMENT_ID = "comment_id";

    public EditText commentInput;
    public TextView replyLabel;
    public View signPrompt;
    public View composer;
    public CommentsAdapter adapter;
    public CommentCtrl commentCtrl;
    public String contentId;
    /**
     * Parent of the next comment sent; null means a top-level comment. It is cleared after a
     * successful send.
     */
    public Comment replyTo;

    public static CommentsFragment newInstance(String contentId, String commentId)
    {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_ID, contentId);
        args.putString(COMMENT_ID, commentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // requireArguments throws when the fragment was created without arguments, that is, not
        // through newInstance.
        contentId = requireArguments().getString(CONTENT_ID);
        commentCtrl = new CommentCtrl(requireContext());
        adapter = new CommentsAdapter(new CommentActions(this, commentCtrl));
        // Set before the first load, so the highlighted id is already known when the list arrives.
        adapter.highlightedId = requireArguments().getString(COMMENT_ID);
        RecyclerView list = view.findViewById(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        commentInput = view.findViewById(R.id.comment_input);
        replyLabel = view.findViewById(R.id.comment_reply_label);
        composer = view.findViewById(R.id.comment_composer);
        signPrompt = view.findViewById(R.id.comment_sign_prompt);
        view.findViewById(R.id.comment_send).setOnClickListener(new SupportClickListener(this, 4));
        view.findViewById(R.id.comment_write).setOnClickListener(new ContentClickListener(this, 2));
        signPrompt.setOnClickListener(new NavigationClickListener(this, 4));
        // Called after all views exist, because its callback touches the adapter and the list
        // view.
        load();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        boolean signed = QualeBexSession.getInstance(requireContext()).isLoggedIn();
        // Checked on every resume, so a user who has just signed in no longer sees the prompt on
        // returning.
        signPrompt.setVisibility(signed ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the adapter's list with the fresh result and scrolls to the highlighted comment. If
     * its id appears more than once, the last match wins. If it is absent or null, the scroll
     * position is left alone. On error the list is still replaced, with whatever comments
     * CommentCtrl built from the reply, possibly none.
     */
    public void load()
    {
        commentCtrl.load(contentId, (comments, error) -> {
            if (getContext() == null) return;
            adapter.comments.clear();
            adapter.comments.addAll(comments);
            adapter.notifyDataSetChanged();
            int at = -1;
            for (int i = 0; i < comments.size(); i++) if (comments.get(i).getId().equals(adapter.highlightedId)) at = i;
            if (at >= 0) ((RecyclerView) requireView().findViewById(R.id.comments_list)).scrollToPosition(at);
        });
    }

    /** Opens the composer: a new comment (null) or a reply to the comment; signed-out users sign in. */
    @Override
    public void onReplyClick(Comment comment)
    {
        // Signed-out users are sent down the same path as a tap on the sign prompt, through
        // callOnClick.
        if (!QualeBexSession.getInstance(requireContext()).isLoggedIn()) {
            signPrompt.callOnClick();
            return;
        }
        replyTo = comment;
        replyLabel.setText(comment != null && comment.getAuthor() != null
                ? getString(R.string.comment_reply_to, comment.getAuthor().getDisplayName()) : getString(R.string.comment_write));
        composer.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
    }

    @Override
    public void onEditClick(Comment comment, int position)
    {
        // edits are made on the content page
    }

    public void sendComment(String text)
    {
        // Blank or whitespace-only text is not sent, and it is the trimmed text that gets posted.
        if (text.trim().isEmpty()) return;
        commentCtrl.send(contentId, replyTo, text.trim(), (comment, error) -> {
            if (getContext() == null) return;
            if (error != null) {
                Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a successful send clears the input, the reply target and the composer. On error
            // they stay as they are, so the user can try again.
            commentInput.setText("");
            replyTo = null;
            composer.setVisibility(View.GONE);
            // The new comment is appended at the end of the list whatever replyTo was, and only
            // that row is announced as inserted.
            adapter.comments.add(comment);
            adapter.notifyItemInserted(adapter.comments.size() - 1);
        });
    }
}
