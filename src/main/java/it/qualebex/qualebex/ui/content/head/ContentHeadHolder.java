/*
 * Binds the head row of a content page from a ScrollPresenter.HeadItem: title, relative date,
 * description, an optional landscape picture and the like controls. TYPE gives the row its view
 * type through newType, and the constructor builds a LikeViewCtrl over the row's views. bind keeps
 * the content in a field, so the listeners built on this holder have the current content
 * available.
 */
package it.qualebex.qualebex.ui.content.head;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.handlers.NavigationClickListener;
import app.ui.listeners.DispatchClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.likedislike.LikeViewCtrl;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrettyTimeConverter;

/** The head of a content: picture, title, date, summary, like and "not interested". */
public class ContentHeadHolder extends ItemHolder
{
    /**
     * Assigned once when the class is initialized, so every head row shares this view type.
     */
    public static final int TYPE = newType();

    public interface OnHeadClickListener
    {
        void onClick(ContentHeadHolder holder);
    }

    public final OnHeadClickListener clickListener;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView descriptionView;
    public final LikeViewCtrl likeViewCtrl;
    /**
     * Set by bind; null until the first bind.
     */
    public ContentDetails content;

    public ContentHeadHolder(ViewGroup parent, OnHeadClickListener clickListener)
    {
        super(parent, R.layout.item_content_head);
        this.clickListener = clickListener;
        imageView = itemView.findViewById(R.id.content_head_image);
        titleView = itemView.findViewById(R.id.content_head_title);
        dateView = itemView.findViewById(R.id.content_head_date);
        descriptionView = itemView.findViewById(R.id.content_head_description);
        likeViewCtrl = new LikeViewCtrl(itemView, new LikesViewCtrl(parent.getContext()));
        itemView.findViewById(R.id.content_head_block).setOnClickListener(new DispatchClickListener(this, 3));
    }

    public void bind(ScrollPresenter.HeadItem item)
    {
        content = item.content;
        titleView.setText(content.getTitle());
        dateView.setText(PrettyTimeConverter.timeFromNow(content.getCreated()));
        descriptionView.setText(content.getDescription());
        // Without an image the view is hidden, and the load and the image click listener are
        // skipped.
        imageView.setVisibility(content.getImage() != null ? View.VISIBLE : View.GONE);
        if (content.getImage() != null) {
            ImageLoader.load(content.getImage().getLandscape(ContentImage.Quality.HIGH), imageView);
            imageView.setOnClickListener(new NavigationClickListener(content, 5));
        }
        // The like controls are bound with the same content object kept in the field above.
        likeViewCtrl.bind(content);
    }
}
