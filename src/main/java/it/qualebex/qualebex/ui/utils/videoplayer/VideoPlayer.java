/*
 * Wires a full player with its default styled controls to a layout. The constructor hooks the
 * overlay's measure events to an EventDispatchWrapper, builds the player and starts the url. pause
 * and release both check the player field, so either is harmless after release.
 */
package it.qualebex.qualebex.ui.utils.videoplayer;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.events.EventDispatchWrapper;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.utils.MeasureView;

/**
 * A full player with the styled controls. Its overlay is measured, and the player container is
 * lifted above it.
 */
public class VideoPlayer
{
    public final FrameLayout playerContainer;
    public final StyledPlayerView playerView;
    public final MeasureView overlay;
    public ExoPlayer player;

    public VideoPlayer(View root, String url)
    {
        playerContainer = root.findViewById(R.id.video_player_container);
        playerView = root.findViewById(R.id.video_player_view);
        overlay = root.findViewById(R.id.video_overlay);
        // Measure events of the overlay are sent to an EventDispatchWrapper built with this
        // player, the overlay and 0.
        overlay.setOnMeasureListener(new EventDispatchWrapper(this, overlay, 0));
        player = new ExoPlayer.Builder(root.getContext()).build();
        playerView.setPlayer(player);
        if (url != null) {
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    public void pause()
    {
        // Does nothing once release has cleared the player.
        if (player != null) player.pause();
    }

    public void release()
    {
        if (player == null) return;
        // Detaching the view before releasing keeps it from rendering a released player. Clearing
        // the field makes later pause or release calls no-ops.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
