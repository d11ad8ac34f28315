/*
 * Binds a trailer row from a FilmTrailerItem. It sets the title and attaches a click listener
 * built with the holder and the whole item. It shares the video item layout with FilmCoverHolder,
 * but bind never loads an image into thumbView.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicklisteners.TrailerClickListener;
import it.qualebex.qualebex.R;

/** A film's trailer row; a tap plays the trailer's url full screen. */
public class FilmTrailerHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public final ImageView thumbView;
    public final TextView titleView;

    public FilmTrailerHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_video);
        thumbView = itemView.findViewById(R.id.content_video_thumb);
        titleView = itemView.findViewById(R.id.content_video_title);
    }

    public void bind(FilmTrailerItem item)
    {
        titleView.setText(item.title);
        itemView.setOnClickListener(new TrailerClickListener(this, item, 1));
    }

    /**
     * Scroll item that holds the trailer's video URL and the title shown on the row.
     */
    public static class FilmTrailerItem extends ScrollPresenter.ScrollItem
    {
        public final String videoUrl;
        public final String title;

        public FilmTrailerItem(String videoUrl, String title)
        {
            this.videoUrl = videoUrl;
            this.title = title;
        }
    }
}
