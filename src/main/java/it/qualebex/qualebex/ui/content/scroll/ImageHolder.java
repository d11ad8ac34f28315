/*
 * Binds an article's picture gallery. The constructor wraps the row's list view in a
 * GalleryViewController, and bind hands it the item's pictures and attaches the open button's
 * listener. That listener is built on the whole ImageItem, which carries the videos as well as the
 * pictures.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;

import java.util.List;

import app.ui.listeners.NavigationClickListener2;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.content.GalleryViewController;

/** An article's picture gallery: a strip of thumbnails and a button that opens it all. */
public class ImageHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public final GalleryViewController galleryViewController;

    public ImageHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_gallery);
        galleryViewController = new GalleryViewController(itemView.findViewById(R.id.content_gallery_list));
    }

    public void bind(ImageItem item)
    {
        galleryViewController.setImages(item.gallery);
        itemView.findViewById(R.id.content_gallery_open).setOnClickListener(new NavigationClickListener2(item, 4));
    }

    /**
     * A separate class from FeedImageHolder.ImageItem despite the same simple name; this one
     * carries a videos list next to the gallery.
     */
    public static class ImageItem extends ScrollPresenter.ScrollItem
    {
        public final List<ContentImage> gallery;
        public final List<Video> videos;

        public ImageItem(List<ContentImage> gallery, List<Video> videos)
        {
            this.gallery = gallery;
            this.videos = videos;
        }
    }
}
