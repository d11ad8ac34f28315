/*
 * Hosts the content page's list and its comment composer. onCreateView builds the comment
 * controller, the comment actions and the adapter, and then calls show() when the host activity
 * already holds a content. show() loads the comments and passes the content and its comments to
 * the adapter together. Reply and edit taps fill the shared composer state (replyTo,
 * editedComment, editedPosition), sendComment posts with replyTo, and closeComposer resets all of
 * it. Callbacks check getContext() first, because the fragment may be detached by the time a
 * request answers.
 */
package it.qualebex.qualebex.ui.content.scroll;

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

import app.ui.listeners.ProfileClickListener2;
import it.qualebex.network.uielements.CoreFragment;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.content.comments.CommentActions;
import it.qualebex.qualebex.ui.content.comments.CommentCtrl;
import it.qualebex.qualebex.ui.content.head.ContentHeadHolder;
import it.qualebex.qualebex.utils.QualeBexSession;

/**
 * The content page's scroll: the content rows and its comments, and the composer for a new
 * comment, a reply or an edit.
 */
public class ScrollContentAndCommentsFragment extends CoreFragment
        implements ContentHeadHolder.OnHeadClickListener, EventInfoHolder.EventLinkListener, CommentActions.Host
{
    public static final int REQUEST_CODE = 4301;
    public static final String FROM_FEED = "from_feed";

    /**
     * Null when the host is not a ContentActivity. Every use is guarded, and in that case
     * onCreateView shows no content.
     */
    public ContentActivity contentActivity;
    public ContentAdapter adapter;
    public CommentCtrl commentCtrl;
    public CommentActions commentActions;
    public RecyclerView list;
    public View composer;
    public TextView replyLabel;
    public EditText commentInput;
    public String contentId;
    public ContentDetails.Model contentModel = ContentDetails.Model.ARTICLE;
    public boolean isCommunity;
    public boolean fromFeed;
    public boolean editingComment;
    public Comment editedComment;
    /**
     * Stays -1 while no comment is being edited, and closeComposer sets it back to -1.
     */
    public int editedPosition = -1;
    /**
     * Null for a top-level comment. sendComment passes it to the controller as the comment being
     * answered.
     */
    public Comment replyTo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_scroll_content, container, false);
        if (getActivity() instanceof ContentActivity) contentActivity = (ContentActivity) getActivity();
        // Missing arguments count as not coming from the feed.
        fromFeed = getArguments() != null && getArguments().getBoolean(FROM_FEED);
        commentCtrl = new CommentCtrl(requireContext());
        commentActions = new CommentActions(this, commentCtrl);
        adapter = new ContentAdapter(this);
        // The actions need the adapter, so this assignment must follow the adapter's creation.
        commentActions.adapter = adapter;
        list = view.findViewById(R.id.content_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        composer = view.findViewById(R.id.comment_composer);
        replyLabel = view.findViewById(R.id.comment_reply_label);
        commentInput = view.findViewById(R.id.comment_input);
        view.findViewById(R.id.comment_send).setOnClickListener(new ProfileClickListener2(this, 4));
        if (contentActivity != null) {
            contentActivity.toolbar.setAdapter(adapter);
            // A content the activity loaded before this view existed is shown here. Otherwise
            // nothing is shown until show() is called.
            if (contentActivity.content != null) show(contentActivity.content);
        }
        return view;
    }

    /** Shows a loaded content and then its comments. */
    public void show(ContentDetails content)
    {
        // contentId stays null when the content has no id, and sendComment then does nothing.
        contentId = content.getId() != null ? content.getId().getId() : null;
        contentModel = content.getModel();
        isCommunity = content.isCommunity();
        commentCtrl.load(contentId, (comments, error) -> {
            // The rows are set only after the comments answer, whether or not there was an error,
            // so the content and comments arrive in one step. The step is skipped when the
            // fragment is detached.
            if (getContext() != null) adapter.setContent(content, comments);
        });
    }

    public void reload()
    {
        if (contentActivity != null) contentActivity.load();
    }

    public boolean isSigned()
    {
        return QualeBexSession.getInstance(requireContext()).isLoggedIn();
    }

    @Override
    public void onClick(ContentHeadHolder holder)
    {
        // the head block leads to the comments
        list.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void openLink(String url)
    {
        new LinkRedirectCtrl(requireContext()).open(url, false);
    }

    /** Opens the composer for a new comment (null) or a reply; signed-out users are sent to sign in. */
    @Override
    public void onReplyClick(Comment comment)
    {
        if (!isSigned()) {
            if (contentActivity != null) contentActivity.isSign();
            return;
        }
        editingComment = false;
        replyTo = comment;
        // A null comment, or one with no author, gets the plain write label instead of a reply-to
        // label.
        replyLabel.setText(comment != null && comment.getAuthor() != null
                ? getString(R.string.comment_reply_to, comment.getAuthor().getDisplayName()) : getString(R.string.comment_write));
        composer.setVisibility(View.VISIBLE);
        commentInput.requestFocus();
    }

    @Override
    public void onEditClick(Comment comment, int position)
    {
        // Unlike a reply, an edit fills the input with the comment's text; a reply keeps whatever
        // was already typed.
        editingComment = true;
        editedComment = comment;
        editedPosition = position;
        replyLabel.setText(R.string.comment_edit);
        commentInput.setText(comment.getText());
        composer.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the reply state, the edit state and the input together, so the next opening starts
     * from a new comment.
     */
    public void closeComposer()
    {
        editingComment = false;
        editedComment = null;
        editedPosition = -1;
        replyTo = null;
        commentInput.setText("");
        composer.setVisibility(View.GONE);
    }

    public void sendComment(String text)
    {
        // Whitespace-only text is dropped, and nothing is sent before show() has set a content id.
        // The text is sent trimmed.
        if (text.trim().isEmpty() || contentId == null) return;
        if (contentActivity != null) contentActivity.showProgress(true);
        commentCtrl.send(contentId, replyTo, text.trim(), (comment, error) -> {
            // Progress is turned off before the detach check, so the host's indicator is cleared
            // even when the answer comes late.
            if (contentActivity != null) contentActivity.showProgress(false);
            if (getContext() == null) return;
            // On failure the composer stays open with its text, so the user can send again.
            if (error != null) {
                Toast.makeText(getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the composer is reset before the returned comment is added to the list.
            closeComposer();
            adapter.addComment(comment);
        });
    }
}
