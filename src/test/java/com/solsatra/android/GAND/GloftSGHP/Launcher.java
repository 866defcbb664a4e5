/*
 * Drives the app from its launch intent through every activity it starts, as on a first run, and
 * returns the game screen once one stays open. startGame builds each activity, records it in
 * chain, answers the video player when one appears, and follows the intent that each finishing
 * activity leaves. The first activity still open after create is resumed and made visible, and its
 * controller is kept. Every call overwrites both static fields, so a test reads them only after
 * its own startGame.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftSGHP.installer.GameInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as the launcher does, on a first run, and follows each activity that it starts
 * until the game screen is up.
 */
final class Launcher
{
    /** The activities in the order they came up, the game screen last. */
    static final java.util.List<Activity> chain = new java.util.ArrayList<>();
    /** The game screen's controller, to drive its lifecycle. */
    static ActivityController<? extends Activity> controller;

    /**
     * Returns the first activity that is not finishing after create, and that activity must be a
     * ShadowGuardian or the cast throws. videoFails chooses whether the video view reports an
     * error or its completion.
     */
    static ShadowGuardian startGame(boolean videoFails)
    {
        // Both flags are reset so that each call starts from the first-run state.
        GameInstaller.sbStarted = false;
        ReflectionHelpers.setStaticField(MyVideoView.class, "videoCompleted", false);
        chain.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (true)
        {
            // This local controller hides the static field. Only the controller that is kept is
            // written to Launcher.controller below.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).create();
            Activity activity = controller.get();
            chain.add(activity);
            if (activity instanceof MyVideoView)
            {
                // the player reports the end of the video, or that it can't play it
                VideoView video = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                if (videoFails)
                    shadowOf(video).getOnErrorListener().onError(null, 1, 0);
                else
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            if (!activity.isFinishing())
            {
                Launcher.controller = controller.start().postCreate(null).resume().visible();
                return (ShadowGuardian) activity;
            }
            // Each finishing activity must have started the next one. If it started none, intent
            // is null and activityClass throws on getComponent.
            intent = shadowOf(activity).getNextStartedActivity();
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent)
    {
        try
        {
            // The intent needs an explicit component. The class is loaded by name so the loop can
            // build whatever activity the previous one chose.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        catch (ClassNotFoundException e)
        {
            throw new AssertionError(e);
        }
    }
}
