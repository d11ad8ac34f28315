/*
 * Binds a film cover row from a FilmCoverItem. It loads the video's thumbnail, sets the title and
 * attaches a click listener built with the holder and the video. The row reuses the video item
 * layout with its thumb and title views.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicklisteners.VideoSignInClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.utils.ImageLoader;

/** A film's cover; a tap plays the film full screen in HD. */
public class FilmCoverHolder extends ItemHolder
{
    public static final int TYPE = newType();

    public final ImageView thumbView;
    public final TextView titleView;

    public FilmCoverHolder(ViewGroup parent)
    {
        super(parent, R.layout.item_content_video);
        thumbView = itemView.findViewById(R.id.content_video_thumb);
        titleView = itemView.findViewById(R.id.content_video_title);
    }

    public void bind(FilmCoverItem item)
    {
        ImageLoader.load(item.video.getThumb(), thumbView);
        titleView.setText(item.title);
        itemView.setOnClickListener(new VideoSignInClickListener(this, item.video, 1));
    }

    /**
     * Scroll item that pairs a film's ContentVideo with the title shown on its cover row.
     */
    public static class FilmCoverItem extends ScrollPresenter.ScrollItem
    {
        public final ContentVideo video;
        public final String title;

        public FilmCoverItem(ContentVideo video, String title)
        {
            this.video = video;
            this.title = title;
        }
    }
}
