/*
 * Builds a gallery of content pictures followed by videos and shows one item at a time in a single
 * screen. Every start overload ends in the four-argument start, which turns pictures into
 * high-quality landscape URLs and playable videos into VideoPage entries. It then passes both
 * lists and a starting index as intent extras. onCreate reads the extras back and wires close,
 * previous and next, with show as the only place that changes position. Pictures take indexes 0 to
 * images-1, and videos take the indexes after them.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.body.Video;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.content.pages.VideoPageFragment;
import it.qualebex.qualebex.utils.ImageLoader;

/** Full-screen pictures, then a page for each video: one at a time, with previous / next and "n / total". */
public class GalleryActivity extends AppCompatActivity
{
    /**
     * Intent extra keys; start writes them and onCreate reads them back.
     */
    public static final String IMAGES = "gallery_images";
    public static final String POSITION = "gallery_position";
    public static final String VIDEOS = "gallery_videos";

    public ArrayList<String> images;
    public ArrayList<VideoPageFragment.VideoPage> videos;
    public int position;
    public ImageView imageView;
    public TextView counterView;

    public static void start(ContentImage image, Context context)
    {
        // A null picture becomes an empty list, so the final start returns without opening
        // anything.
        start(image == null ? Collections.emptyList() : Collections.singletonList(image), 0, context);
    }

    public static void start(List<ContentImage> images, Context context)
    {
        start(images, 0, context);
    }

    public static void start(List<ContentImage> images, int position, Context context)
    {
        start(images, Collections.emptyList(), position, context);
    }

    public static void start(List<ContentImage> images, List<Video> videos, int position, Context context)
    {
        ArrayList<String> urls = new ArrayList<>();
        // Each picture is reduced to its high-quality landscape URL; only these strings travel in
        // the intent.
        for (ContentImage image : images) urls.add(image.getLandscape(ContentImage.Quality.HIGH));
        ArrayList<VideoPageFragment.VideoPage> pages = new ArrayList<>();
        // Videos without a URL are dropped, so the counter and the pages count only videos that
        // can be played.
        for (Video video : videos) if (video.getVideoUrl() != null) pages.add(new VideoPageFragment.VideoPage(video.getVideoUrl(), video.getTitle()));
        // Nothing opens when there is no picture, even if there are videos.
        if (urls.isEmpty()) return;
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra(IMAGES, urls);
        intent.putParcelableArrayListExtra(VIDEOS, pages);
        // The index is clamped against the pictures only: with 3 pictures, position 7 becomes 2
        // and -1 becomes 0, so the gallery always opens on a picture.
        intent.putExtra(POSITION, Math.max(0, Math.min(position, urls.size() - 1)));
        // A context that is not an activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        images = getIntent().getStringArrayListExtra(IMAGES);
        videos = getIntent().getParcelableArrayListExtra(VIDEOS);
        // A missing position opens the first item.
        position = getIntent().getIntExtra(POSITION, 0);
        imageView = findViewById(R.id.gallery_image);
        counterView = findViewById(R.id.gallery_counter);
        findViewById(R.id.gallery_close).setOnClickListener(v -> finish());
        // The buttons just ask for the neighbouring index; show ignores it past either end, so
        // previous on the first item does nothing.
        findViewById(R.id.gallery_previous).setOnClickListener(v -> show(position - 1));
        findViewById(R.id.gallery_next).setOnClickListener(v -> show(position + 1));
        show(position);
    }

    public void show(int at)
    {
        // Out-of-range requests leave position and the screen unchanged.
        if (images == null || at < 0 || at >= images.size() + videos.size()) return;
        position = at;
        // With 2 pictures and 1 video, index 2 is a video and maps to videos.get(0).
        boolean video = at >= images.size();
        imageView.setVisibility(video ? View.GONE : View.VISIBLE);
        findViewById(R.id.gallery_video).setVisibility(video ? View.VISIBLE : View.GONE);
        // replace discards the previous video page, and commitNow attaches the new one before the
        // counter updates.
        if (video) getSupportFragmentManager().beginTransaction().replace(R.id.gallery_video, VideoPageFragment.newInstance(videos.get(at - images.size()))).commitNow();
        else ImageLoader.load(images.get(at), imageView);
        // The counter is 1-based over pictures plus videos: index 2 of 2 pictures and 1 video
        // reads "3 / 3".
        counterView.setText((at + 1) + " / " + (images.size() + videos.size()));
    }
}
