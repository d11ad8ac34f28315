/*
 * Shows the first picture of an ImageItem in high-quality landscape form and attaches a click
 * listener built on the whole item. When ScrollPresenter.first returns null the load is skipped,
 * and the view keeps whatever it showed before.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.ui.listeners.ActionClickListener2;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

/** A community content's pictures, feed style: the first one large; a tap opens them all. */
public class FeedImageHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public final ImageView imageView;

    public FeedImageHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_image);
        imageView = itemView.findViewById(R.id.content_image);
    }

    public void bind(ImageItem item)
    {
        ContentImage first = ScrollPresenter.first(item.images);
        if (first != null) ImageLoader.load(first.getLandscape(ContentImage.Quality.HIGH), imageView);
        // The listener is attached whether or not a picture was loaded.
        imageView.setOnClickListener(new ActionClickListener2(item, 3));
    }

    public static class ImageItem extends ScrollPresenter.ScrollItem
    {
        public final List<ContentImage> images;

        public ImageItem(List<ContentImage> images)
        {
            this.images = images;
        }
    }
}
