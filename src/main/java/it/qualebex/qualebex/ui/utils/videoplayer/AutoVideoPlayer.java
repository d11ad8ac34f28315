/*
 * Builds a muted, looping inline player on a row's views. The constructor resizes the play button
 * from dp to pixels and shows the thumbnail. It then creates an ExoPlayer and starts the url at
 * once. A first-frame listener hides the thumbnail, so the still image covers the view until real
 * video appears. The caller owns the player and must call release when the row goes away.
 */
package it.qualebex.qualebex.ui.utils.videoplayer;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * An inline player in a row: it plays the url muted and looping, without controls, over its
 * thumbnail; the play button (playSizeDp square) is left to the row's listener.
 */
public class AutoVideoPlayer
{
    public final StyledPlayerView playerView;
    public final ImageView thumbView;
    public final View playButton;
    public ExoPlayer player;

    public AutoVideoPlayer(View root, String url, String thumb, int playSizeDp)
    {
        playerView = root.findViewById(R.id.auto_video_player);
        thumbView = root.findViewById(R.id.auto_video_thumb);
        playButton = root.findViewById(R.id.auto_video_play);
        // Converts dp to pixels with the screen density, for example 48 dp at density 2.0 gives 96
        // px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, playSizeDp, root.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = playButton.getLayoutParams();
        lp.width = size;
        lp.height = size;
        playButton.setLayoutParams(lp);
        // The thumbnail starts visible and stays up until a frame is rendered, so with a null url
        // it is never hidden.
        thumbView.setVisibility(View.VISIBLE);
        if (thumb != null) ImageLoader.load(thumb, thumbView);
        player = new ExoPlayer.Builder(root.getContext()).build();
        player.setVolume(0f);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.addListener(new Player.Listener()
        {
            @Override
            public void onRenderedFirstFrame()
            {
                // Runs once the player has drawn its first frame, which uncovers the video under
                // the thumbnail.
                thumbView.setVisibility(View.GONE);
            }
        });
        playerView.setUseController(false);
        playerView.setPlayer(player);
        if (url != null) {
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    public void setOnPlayClickListener(View.OnClickListener listener)
    {
        playButton.setOnClickListener(listener);
    }

    public void release()
    {
        // After a release the field is null, so a second call does nothing. The view is detached
        // before the player is released, so it never holds a released player.
        if (player == null) return;
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
