/*
 * Runs the full start from the launcher's intent and checks the route it takes, the flags it
 * leaves, and the game's content view. It also checks that the engine was asked for device info
 * exactly once, with the maker and model joined by an underscore. The first test prints the
 * activity chain and the engine trace, and the second test repeats the start with a video that
 * fails.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.solsatra.android.GAND.GloftSGHP.installer.GameInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the launcher's intent, through the installer and the
 * logo video, to the game screen; prints what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherReachesTheGameThroughInstallerAndVideo()
    {
        EngineTrace trace = new EngineTrace();
        ShadowGuardian game = Launcher.startGame(false);

        StringBuilder names = new StringBuilder();
        for (android.app.Activity activity : Launcher.chain)
            names.append(activity.getClass().getSimpleName()).append(' ');
        // The first ShadowGuardian hands over to the installer, which returns to ShadowGuardian.
        // That one plays the video, and the last ShadowGuardian stays as the game screen.
        assertEquals("ShadowGuardian GameInstaller ShadowGuardian MyVideoView ShadowGuardian ", names.toString());
        assertTrue(GameInstaller.sbStarted);
        assertEquals(1, MyVideoView.isVideoCompleted());
        assertTrue(game.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof GameGLSurfaceView);
        assertEquals(1, trace.calls("ShadowGuardian.nativeGetInfo").size());
        // The maker and model must appear as one space-delimited token, joined by "_".
        assertTrue(trace.calls("ShadowGuardian.nativeGetInfo").get(0).contains(" " + Build.MANUFACTURER + "_" + Build.MODEL + " "));

        System.out.println("Activities started: " + names);
        System.out.println("Engine trace:");
        for (String call : trace.calls())
            System.out.println("  " + call);
    }

    @Test
    public void aVideoThatCannotPlayStillReachesTheGame()
    {
        EngineTrace trace = new EngineTrace();
        ShadowGuardian game = Launcher.startGame(true);

        // Index 3 is the video: a video that fails must still count as completed and must lead to
        // the same game instance.
        assertEquals(MyVideoView.class, Launcher.chain.get(3).getClass());
        assertEquals(1, MyVideoView.isVideoCompleted());
        assertEquals(game, ShadowGuardian.instance);
        assertEquals(1, trace.calls("ShadowGuardian.nativeGetInfo").size());
    }
}
