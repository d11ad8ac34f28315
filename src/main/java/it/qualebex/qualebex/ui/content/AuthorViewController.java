/*
 * Binds an Author to three views that the constructor looks up once. bind() can be called again
 * for another author, and each call sets the name, its listener, the link's visibility and the
 * link's listener afresh.
 */
package it.qualebex.qualebex.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicklisteners.AuthorActionClickListener;
import app.clicklisteners.BlockActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.utils.ImageLoader;

/** The author block of a content: the name opens the profile, the link the author's page. */
public class AuthorViewController
{
    public final View rootView;
    public final TextView nameView;
    public final TextView linkView;
    public final ImageView pictureView;
    public Author author;

    public AuthorViewController(View rootView)
    {
        this.rootView = rootView;
        nameView = rootView.findViewById(R.id.content_author_name);
        linkView = rootView.findViewById(R.id.content_author_link);
        pictureView = rootView.findViewById(R.id.content_author_picture);
    }

    public void bind(Author author)
    {
        this.author = author;
        nameView.setText(author.getName());
        nameView.setOnClickListener(new BlockActionClickListener(this, author, 1));
        // A link counts only when the url is neither null nor empty. Without one, the link view is
        // hidden and its listener removed, so a reused view does not keep the previous author's
        // link.
        boolean hasLink = author.getAuthorUrl() != null && !author.getAuthorUrl().isEmpty();
        linkView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        linkView.setOnClickListener(hasLink ? new AuthorActionClickListener(this, author, 1) : null);
        // A null picture url leaves the image view as it was.
        if (author.getPictureUrl() != null) ImageLoader.load(author.getPictureUrl(), pictureView);
    }
}
