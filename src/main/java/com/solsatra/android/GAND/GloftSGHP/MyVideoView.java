/*
 * Shows a VideoView as the whole screen and hands over to the game activity once playback ends or
 * fails. A static flag records that this happened. Both listener callbacks lead to startGame,
 * which sets the flag, starts ShadowGuardian by name within this package and finishes this
 * activity.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the logo video named by the "video_name" extra full screen, then starts the game again.
 * A video that fails to play counts as completed, so a missing file does not stop the game.
 */
public class MyVideoView extends Activity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{

    /**
     * Static, so it keeps its value after this activity finishes; nothing here resets it, so it
     * stays true for the rest of the process.
     */
    private static boolean videoCompleted = false;

    static int isVideoCompleted()
    {
        // Reported as 1 or 0 rather than as a boolean.
        return videoCompleted ? 1 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
        video.setVideoPath(getIntent().getStringExtra("video_name"));
        video.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        startGame();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        startGame();
        // Returning true marks the error as handled, so the VideoView does not also call
        // onCompletion, which would start the game a second time.
        return true;
    }

    private void startGame()
    {
        videoCompleted = true;
        Intent i = new Intent();
        i.setClassName(getPackageName(), getPackageName() + ".ShadowGuardian");
        startActivity(i);
        // Finishing takes the video off the back stack, so Back from the game does not return to
        // it.
        finish();
    }
}
