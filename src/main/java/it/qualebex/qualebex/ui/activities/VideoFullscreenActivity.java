/*
 * Shows one video full screen. The path from the intent extra goes to a VideoPlayer built over the
 * whole content view. Playback pauses when the screen leaves the foreground, and the player is
 * released when the screen is destroyed.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.utils.videoplayer.VideoPlayer;

/** Plays the video at the "videoPath" url full screen with the styled controls. */
public class VideoFullscreenActivity extends AppCompatActivity
{
    public static final String VIDEO_PATH = "videoPath";

    public VideoPlayer videoPlayer;
    public String videoPath;

    public static void start(Context context, String videoPath)
    {
        context.startActivity(new Intent(context, VideoFullscreenActivity.class).putExtra(VIDEO_PATH, videoPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fullscreen);
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        // The player gets android.R.id.content, the root that holds the whole inflated layout.
        videoPlayer = new VideoPlayer(findViewById(android.R.id.content), videoPath);
        findViewById(R.id.video_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy()
    {
        // Released before super.onDestroy(), while the activity still exists.
        videoPlayer.release();
        super.onDestroy();
    }
}
