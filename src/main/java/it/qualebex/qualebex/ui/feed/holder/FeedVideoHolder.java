/*
 * Binds one feed video entry to a reusable list row by building an AutoVideoPlayer over the row
 * view with the SD video URL and the thumbnail, and sends play clicks to a FeedItemClickListener.
 * FeedVideoItem holds the video and title for the row and can be written to and read back from a
 * Parcel. The reading constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.activities.FeedItemClickListener;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;

public class FeedVideoHolder extends ItemHolder {

    /**
     * View type id for this holder, taken from newType() once when the class is initialised.
     */
    public static int FEED_VIDEO_TYPE = newType();
    public AutoVideoPlayer player;

    public FeedVideoHolder(ViewGroup parent) {

        super(parent, R.layout.item_feed_content_video);
    }

    public void bind(final FeedVideoItem item) {

        // The holder is reused for other items, so the player built on the previous bind is
        // released before a new one replaces it.
        if (player != null) player.release();

        player = new AutoVideoPlayer(
            itemView, item.video.getUrl(ContentVideo.Quality.SD), item.video.getThumb(), 44
        );
        player.setOnPlayClickListener(new FeedItemClickListener(this, item, 2));
    }

    public static class FeedVideoItem extends ScrollPresenter.ScrollItem implements Parcelable {

        public final ContentVideo video;
        public final String title;

        public FeedVideoItem(Video video) {

            // Keeps the ContentVideo returned by getVideoUrl(), not the Video body itself, so the
            // holder can ask it for a URL by quality.
            this.video = video.getVideoUrl();
            title = video.getTitle();
        }

        // region Parceling
        public FeedVideoItem(Parcel in) {
            // Reads video first and title second, which must match the write order in
            // writeToParcel.
            video = in.readParcelable(ContentVideo.class.getClassLoader());
            title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(video, flags);
            dest.writeString(title);
        }
        public static final Creator<FeedVideoItem> CREATOR = new Creator<FeedVideoItem>() {
            @Override
            public FeedVideoItem createFromParcel(Parcel in) {

                return new FeedVideoItem(in);
            }

            @Override
            public FeedVideoItem[] newArray(int size) {

                return new FeedVideoItem[size];
            }
        };
        // endregion
    }
}
