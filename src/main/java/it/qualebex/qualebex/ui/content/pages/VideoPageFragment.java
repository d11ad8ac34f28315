/*
 * Shows one page of a video gallery. newInstance packs a VideoPage into the arguments, and
 * onCreateView reads it back, sets the title, loads the video's thumbnail and makes the whole page
 * view clickable. VideoPage is Parcelable so that it can travel in the arguments Bundle and still
 * be there when the system recreates the fragment.
 */
package it.qualebex.qualebex.ui.content.pages;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.clicklisteners.ItemActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.utils.ImageLoader;

/** A page of a video gallery: the thumbnail and title; a tap plays the video full screen. */
public class VideoPageFragment extends Fragment
{
    /**
     * Key under which the VideoPage is stored in the arguments.
     */
    public static final String PAGE = "video_page";

    public static VideoPageFragment newInstance(VideoPage page)
    {
        VideoPageFragment fragment = new VideoPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.item_content_video, container, false);
        // The page is read back from the arguments rather than kept in a field, so a fragment
        // restored by the system has it as well.
        VideoPage page = requireArguments().getParcelable(PAGE);
        ((TextView) view.findViewById(R.id.content_video_title)).setText(page.title);
        ImageLoader.load(page.video.getThumb(), view.findViewById(R.id.content_video_thumb));
        view.setOnClickListener(new ItemActionClickListener(this, page, 1));
        return view;
    }

    public static class VideoPage implements Parcelable
    {
        public final ContentVideo video;
        public final String title;

        public VideoPage(ContentVideo video, String title)
        {
            this.video = video;
            this.title = title;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: video first, then title.
         * Changing one order without the other would mix up the values.
         */
        protected VideoPage(Parcel in)
        {
            // ContentVideo's class loader is passed so that the nested Parcelable can be
            // instantiated.
            video = in.readParcelable(ContentVideo.class.getClassLoader());
            title = in.readString();
        }

        /**
         * No file descriptors are written, hence zero.
         */
        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(video, flags);
            dest.writeString(title);
        }

        public static final Creator<VideoPage> CREATOR = new Creator<VideoPage>()
        {
            @Override
            public VideoPage createFromParcel(Parcel in) { return new VideoPage(in); }

            @Override
            public VideoPage[] newArray(int size) { return new VideoPage[size]; }
        };
    }
}
