/*
 * Binds the author header of a feed row. setAuthor fills the name and attaches click listeners
 * built around an AuthorResponse that carries this controller, and setCommentAuthor shows or hides
 * the last comment's author. AuthorResponseHandler has the shape of a network callback but is also
 * called directly, so both paths share the same show and hide code.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.view.View;

import app.clicklisteners.FeedWizardClickListener;
import app.ui.handlers.ChannelClickListener;
import app.ui.handlers.ContentClickListener;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * The author header of a feed item: the author's name and link, the ⋮ menu, and the author of
 * the last comment.
 */
public class FeedAuthorViewController
{
    /** Answer of the comment author's load: the name opens the author's profile. */
    public static class AuthorResponseHandler implements CoreController.ParsedResponse<CommentAuthor>
    {
        /**
         * The controller whose commentAuthorView is updated.
         */
        public final FeedAuthorViewController controller;

        public AuthorResponseHandler(FeedAuthorViewController controller)
        {
            this.controller = controller;
        }

        @Override
        public void onSuccess(CommentAuthor result)
        {
            controller.commentAuthorView.setText(result.getDisplayName());
            controller.commentAuthorView.setVisibility(View.VISIBLE);
            // The click listener gets this handler and the loaded author, so the tap can read both
            // later.
            controller.commentAuthorView.setOnClickListener(new FeedWizardClickListener(this, result, 1));
        }

        @Override
        public void onError(String message)
        {
            // The message is ignored; setCommentAuthor passes null here.
            controller.commentAuthorView.setVisibility(View.GONE);
        }
    }

    /**
     * Click target of a FeedAuthorViewController's author link and menu: the controller it belongs
     * to.
     */
    public static final class AuthorResponse
    {
        public final FeedAuthorViewController controller;

        public AuthorResponse(FeedAuthorViewController controller)
        {
            this.controller = controller;
        }
    }

    public final View view;
    public final View authorView;
    public final QualeBexTextView authorName;
    public final QualeBexTextView commentAuthorView;
    public final View topMenu;
    public final FeedAdapter.OnFeedClickListener listener;
    /**
     * The author from the last setAuthor call, kept on the controller that the click targets
     * carry.
     */
    public Author author;

    public FeedAuthorViewController(View view, FeedAdapter.OnFeedClickListener listener)
    {
        this.view = view;
        this.listener = listener;
        authorView = view.findViewById(R.id.feed_author);
        authorName = view.findViewById(R.id.feed_author_name);
        commentAuthorView = view.findViewById(R.id.feed_comment_author);
        topMenu = view.findViewById(R.id.feed_author_menu);
    }

    /** Shows the author; the link opens the author's page, the menu reports an ITEM action. */
    public void setAuthor(Author author)
    {
        this.author = author;
        authorName.setText(author.getName());
        // A new target is made on each bind, so a recycled view's listeners are replaced and point
        // to this controller with its current author.
        AuthorResponse response = new AuthorResponse(this);
        authorView.setOnClickListener(new ContentClickListener(response, 5));
        topMenu.setOnClickListener(new ChannelClickListener(response, 1));
    }

    /** Shows the last comment's author, whose name opens the profile; null hides it. */
    public void setCommentAuthor(CommentAuthor commentAuthor)
    {
        AuthorResponseHandler handler = new AuthorResponseHandler(this);
        // The handler is called synchronously, so the comment author view is shown or hidden
        // before this method returns.
        if (commentAuthor != null) handler.onSuccess(commentAuthor);
        else handler.onError(null);
    }
}
