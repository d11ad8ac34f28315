/*
 * Shows the first news item of a video block: its image, plus its subtitle or title fitted into a
 * text view. A "more" link expands the text to all lines. onTextNotCropped hides the link when the
 * text already fits, so moreView is shared between onCreateView and that method. Tapping the image
 * starts full-screen playback, but only when the news has a video.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.FeedListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/******************************************************************************************
 * The single-video block: the video's image and text; "more" shows only while the text is cut.
 ******************************************************************************************/
public class SingleVideoFragment extends BlockFragment {

    /**
     * Set in onCreateView, and onTextNotCropped relies on that having already run.
     */
    public View moreView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_video, container, false);
        moreView = view.findViewById(R.id.block_more);
        QualeBexTextView textView = view.findViewById(R.id.block_video_text);
        // Expanding removes the line limit and hides the link, so it can't be tapped twice.
        moreView.setOnClickListener(v -> {
            textView.setMaxLines(Integer.MAX_VALUE);
            moreView.setVisibility(View.GONE);
        });
        // This listener is wired before the empty check, so an empty block still gets a working
        // "more" link, but no image, text or video tap.
        if (block.getNewsItems().isEmpty()) return view;
        BlockItemNews news = block.getNewsItems().get(0);
        showImage(news, view.findViewById(R.id.block_news_image));
        // The crop listener is set before the text and the fitting below, so it is in place when
        // fitText measures.
        textView.setOnCroppedListener(new FeedListener(this));
        // The subtitle wins when it is not empty. An empty subtitle falls back to the title.
        textView.setText(news.getSubtitle().isEmpty() ? news.getTitle() : news.getSubtitle());
        // Posted so it runs after layout. Before that, getWidth and getHeight would be zero and
        // the text would be fitted to no space.
        textView.post(() -> textView.fitText(textView.getText(), textView.getWidth(), textView.getHeight()));
        if (news.getVideo() != null) {
            view.findViewById(R.id.block_news_image).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), VideoFullscreenActivity.class);
                // The activity receives only the HD URL of the video, under the "videoPath" extra.
                intent.putExtra("videoPath", news.getVideo().getUrl(ContentVideo.Quality.HD));
                startActivity(intent);
            });
        }
        return view;
    }

    /** The whole text fits, so "more" is not needed. */
    public void onTextNotCropped() {
        // Hides the link that onCreateView shows by default, since there is nothing more to
        // reveal.
        moreView.setVisibility(View.GONE);
    }
}
