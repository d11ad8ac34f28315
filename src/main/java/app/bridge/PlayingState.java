/*
 * Holds a snapshot of three ExoPlayer values that never changes after construction, so isPlaying
 * gives the same answer for the whole life of an instance.
 */
package app.bridge;

import com.google.android.exoplayer2.Player;

/**
 * The player state an is-playing event is derived from: playing means ready, asked to play and
 * not suppressed.
 */
public final class PlayingState {

    public final int playbackState;
    public final boolean playWhenReady;
    public final int playbackSuppressionReason;

    public PlayingState(int playbackState, boolean playWhenReady, int playbackSuppressionReason) {
        this.playbackState = playbackState;
        this.playWhenReady = playWhenReady;
        this.playbackSuppressionReason = playbackSuppressionReason;
    }

    public boolean isPlaying() {
        // All three must hold: a ready player paused by the user counts as not playing, and so
        // does a player that was asked to play but is suppressed.
        return playbackState == Player.STATE_READY && playWhenReady
                && playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
    }
}
