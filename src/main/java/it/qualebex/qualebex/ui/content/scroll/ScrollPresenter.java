/*
 * Builds the row list of a content page from a ContentDetails. build() adds one item per block in
 * a fixed order, choosing the community or the editorial kind of item for each block, and then
 * slots in the ad placeholder. Items only carry data; the holder for each is chosen by the item's
 * class. ScrollItems lets a later set() replace or append a row and notify the assigned adapter.
 */
package it.qualebex.qualebex.ui.content.scroll;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;

/**
 * Turns a content into the rows of its scroll: head, body, media, event, author.
 */
public class ScrollPresenter
{
    /**
     * Index of the ad row in build() when at least five rows come before it.
     */
    public static final int AD_SLOT = 5;

    /** A row's data; the adapter picks the holder by the item's class. */
    public static abstract class ScrollItem
    {
    }

    /** The kept ad slot until an ad loads. */
    public static class AdSlotItem extends ScrollItem
    {
    }

    /**
     * The rows of a scroll. set() past the end appends, and every change redraws the row.
     */
    public static class ScrollItems extends ArrayList<ScrollItem>
    {
        /**
         * Null while no adapter is set; set() then changes the list without sending notifications.
         */
        public RecyclerView.Adapter<?> adapter;

        @Override
        public ScrollItem set(int index, ScrollItem item)
        {
            // An index past the end appends rather than placing the item at that index. For
            // example, with 3 rows, set(7, x) puts x at index 3 and reports an insert there. Null
            // is returned because no row was replaced.
            if (index >= size()) {
                add(item);
                if (adapter != null) adapter.notifyItemInserted(size() - 1);
                return null;
            }
            ScrollItem old = super.set(index, item);
            if (adapter != null) adapter.notifyItemChanged(index);
            return old;
        }
    }

    public static class TextItem extends ScrollItem
    {
        public final String text;

        public TextItem(String text)
        {
            this.text = text;
        }
    }

    public static ScrollItems build(ContentDetails content)
    {
        ScrollItems items = new ScrollItems();
        // The head row always comes first. The text row is added only for non-empty text.
        items.add(new HeadItem(content));
        if (content.getText() != null && !content.getText().isEmpty()) items.add(new TextItem(content.getText()));
        if (!content.getGallery().isEmpty()) {
            // Community contents use the feed's image row. Others get the gallery row, which also
            // receives the videos.
            if (content.isCommunity()) items.add(new FeedImageHolder.ImageItem(content.getGallery()));
            else items.add(new ImageHolder.ImageItem(content.getGallery(), content.getVideos()));
        }
        for (Video video : content.getVideos()) {
            // Videos without a URL get no row.
            if (video.getVideoUrl() == null) continue;
            // A film gives two rows for each video: a cover made from the video URL object and a
            // trailer made from its HD URL.
            if (content.getModel() == ContentDetails.Model.FILM) {
                items.add(new FilmCoverHolder.FilmCoverItem(video.getVideoUrl(), video.getTitle()));
                items.add(new FilmTrailerHolder.FilmTrailerItem(video.getVideoUrl().getUrl(it.qualebex.qualebex.core.models.content.multimedia.ContentVideo.Quality.HD), video.getTitle()));
            } else if (content.isCommunity()) {
                items.add(new FeedVideoHolder.FeedVideoItem(video));
            } else {
                items.add(new VideoHolder.VideoItem(video.getVideoUrl(), video.getTitle()));
            }
        }
        if (content.getEventInfo() != null) {
            if (content.isCommunity()) {
                // The map position is passed only when the event has one; otherwise null is
                // passed.
                items.add(new FeedEventHolder.FeedEventItem(content.getEventInfo(), content.getEventInfo().hasPosition()
                        ? new com.google.android.gms.maps.model.LatLng(content.getEventInfo().getLat(), content.getEventInfo().getLng()) : null));
            } else {
                items.add(new EventInfoHolder.EventInfoItem(content.getEventInfo()));
            }
        }
        if (!content.getTags().isEmpty()) items.add(new TagsItem());
        if (content.getAuthor() != null) items.add(new AuthorItem(content));
        // the ad slot sits at 5 when the content is long enough, else at the end
        items.add(Math.min(AD_SLOT, items.size()), new AdSlotItem());
        return items;
    }

    public static class HeadItem extends ScrollItem
    {
        public final ContentDetails content;

        public HeadItem(ContentDetails content)
        {
            this.content = content;
        }
    }

    /** The content's tags, from the adapter's content. */
    public static class TagsItem extends ScrollItem
    {
    }

    public static class AuthorItem extends ScrollItem
    {
        public final ContentDetails content;

        public AuthorItem(ContentDetails content)
        {
            this.content = content;
        }
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public static ContentImage first(java.util.List<ContentImage> images)
    {
        return images.isEmpty() ? null : images.get(0);
    }
}
