/*
 * Row holder for a non-community content video. It takes its view type when the class loads and
 * finds the thumbnail and title views once. On each bind it draws the item and sets a new click
 * listener built from this holder and the item.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicklisteners.CategoryVideoClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.utils.ImageLoader;

/** A content video: its thumbnail; play opens it full screen in HD. */
public class VideoHolder extends ItemHolder
{
    /**
     * Taken once, when the class is initialised, from the counter shared by all row kinds.
     */
    public static final int TYPE = newType();

    public final ImageView thumbView;
    public final TextView titleView;

    public VideoHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_video);
        thumbView = itemView.findViewById(R.id.content_video_thumb);
        titleView = itemView.findViewById(R.id.content_video_title);
    }

    public void bind(VideoItem item)
    {
        ImageLoader.load(item.video.getThumb(), thumbView);
        titleView.setText(item.title);
        // Set again on every bind, because a recycled holder may now show a different item.
        itemView.setOnClickListener(new CategoryVideoClickListener(this, item, 1));
    }

    public static class VideoItem extends ScrollPresenter.ScrollItem
    {
        public final ContentVideo video;
        public final String title;

        public VideoItem(ContentVideo video, String title)
        {
            this.video = video;
            this.title = title;
        }
    }
}
