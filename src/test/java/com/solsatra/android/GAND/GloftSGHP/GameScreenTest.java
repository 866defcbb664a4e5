/*
 * Starts the game through Launcher and feeds its screen renderer callbacks, built MotionEvents,
 * key events, sensor events, configuration changes and lifecycle steps. It then compares, in
 * order, the engine calls that EngineTrace reads back, with each trace made after the game has
 * started. Helpers build multi-pointer events with chosen ids, and beforeApi14 lowers SDK_INT
 * while a runnable runs. In the touch traces nativeOnTouch gets a code, x, y and the pointer id,
 * and the code is 1 on a down, 2 on a move and 0 on an up.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Render, touch, touchpad sticks, keys, sensors, slide-out and lifecycle, on the game
 * screen as the launcher starts it, read in the engine's trace.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
    /**
     * Input-source values given to touch() as the event source, so the game can tell the touchpad
     * from the touch screen.
     */
    private static final int TOUCHPAD = 1048584;
    private static final int TOUCHSCREEN = 4098;

    /**
     * The game's content view holds the GameGLSurfaceView as its first child.
     */
    private static GameGLSurfaceView gameView(ShadowGuardian game)
    {
        return (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An event from the given source with one pointer for each (x, y) pair, ids 0, 1, ... */
    private static MotionEvent touch(int source, int action, float... xy)
    {
        return touchFrom(0, source, action, xy);
    }

    /** The same with ids from firstId on, as when the fingers before it have been lifted. */
    private static MotionEvent touchFrom(int firstId, int source, int action, float... xy)
    {
        // Each pair of numbers is one pointer, so four numbers give two pointers, and a lone last
        // number is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Besides the action and the pointers, only the source is set; the x and y precision are
        // 1, and the times, meta state, buttons, device, edge flags and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    private static int second(int action)
    {
        // Puts pointer index 1 into the action, so ACTION_POINTER_DOWN, which is 5, becomes 5 | 1
        // << 8 = 261: a second finger going down.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void rendererStartsTheEngineAtTheViewSizeThenResizesAndDraws()
    {
        ShadowGuardian game = Launcher.startGame(false);
        // The renderer is a private field of the view, read by reflection so its callbacks can be
        // called directly.
        GameRenderer renderer = ReflectionHelpers.getField(gameView(game), "renderer");
        Display display = game.getWindowManager().getDefaultDisplay();
        EngineTrace trace = new EngineTrace();

        // The callbacks get null GL objects and run in the order a surface would call them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 470, 320);
        renderer.onDrawFrame(null);

        // nativeInit gets the display's size, not the 470 by 320 surface size, which reaches the
        // engine only through nativeResize.
        assertEquals(asList("GameRenderer.nativeInit 0 " + display.getWidth() + " " + display.getHeight() + " 0",
                "ShadowGuardian.nativeInit", "GameRenderer.nativeResize 470 320", "GameRenderer.nativeRender"), trace.calls());
    }

    @Test
    public void sizeOverrideFileGivesMaxAndMinEitherWayRoundAndALineWithoutXIsIgnored() throws Exception
    {
        ShadowGuardian game = Launcher.startGame(false);
        Display display = game.getWindowManager().getDefaultDisplay();
        // The override file sits under external storage, and each case writes one line to it and
        // then builds a fresh renderer.
        File file = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftSGHP/fbl.txt");
        file.getParentFile().mkdirs();
        // "800x480" and "480x800" both give 800 480, larger side first, and "800", which has no x,
        // leaves the display's own size.
        String[][] cases = { { "800x480", "800 480" }, { "480x800", "800 480" },
                { "800", display.getWidth() + " " + display.getHeight() } };
        try
        {
            for (String[] c : cases)
            {
                try (FileWriter out = new FileWriter(file))
                {
                    out.write(c[0] + "\n");
                }
                EngineTrace trace = new EngineTrace();
                new GameRenderer(game).onSurfaceCreated(null, null);
                // The case's text is the assertion message, so a failure names the line that
                // failed; only the first nativeInit in the trace is checked.
                assertEquals(c[0], "GameRenderer.nativeInit 0 " + c[1] + " 0", trace.calls("GameRenderer.nativeInit").get(0));
            }
        }
        finally
        {
            // The file is deleted even when a case fails, so later tests get the display size
            // again.
            file.delete();
        }
    }

    @Test
    public void touchesOnTheGameViewReachTheEngineWithTheirPointerIds()
    {
        GameGLSurfaceView view = gameView(Launcher.startGame(false));
        EngineTrace trace = new EngineTrace();

        // A down sends code 1 for pointer 0, and a second finger going down sends only the new
        // pointer, with id 1.
        view.dispatchTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(TOUCHSCREEN, second(MotionEvent.ACTION_POINTER_DOWN), 10, 20, 200, 300));
        // A move sends code 2 for every pointer still down.
        view.dispatchTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_MOVE, 15, 25, 205, 305));
        // Only the lifted second finger gets code 0 here, and the final up then ends the first
        // finger.
        view.dispatchTouchEvent(touch(TOUCHSCREEN, second(MotionEvent.ACTION_POINTER_UP), 15, 25, 205, 305));
        view.dispatchTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_UP, 15, 25));

        assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 10 20 0", "GameGLSurfaceView.nativeOnTouch 1 200 300 1",
                "GameGLSurfaceView.nativeOnTouch 2 15 25 0", "GameGLSurfaceView.nativeOnTouch 2 205 305 1",
                "GameGLSurfaceView.nativeOnTouch 0 205 305 1", "GameGLSurfaceView.nativeOnTouch 0 15 25 0"), trace.calls());
    }

    /** Runs the touches as on API 13, the older path before fixTouch. */
    private static void beforeApi14(Runnable touches)
    {
        // SDK_INT is a static final field, so it is changed by reflection and put back in finally,
        // letting later tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try
        {
            touches.run();
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void beforeApi14AMotorolaMatchesEachFingerToItsTouchZone()
    {
        // Set before startGame, so every read of the manufacturer during start-up already sees
        // this value.
        ShadowBuild.setManufacturer("Motorola");
        GameGLSurfaceView view = gameView(Launcher.startGame(false));
        EngineTrace trace = new EngineTrace();
        beforeApi14(() -> {
            // A down at 100, 100 and a second finger at 700, 100 give the two places that later
            // points are matched against.
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_DOWN, 100, 100));
            view.onTouchEvent(touch(TOUCHSCREEN, second(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 700, 100));
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_MOVE, 110, 105, 690, 100));
            // a jump far from both zones belongs to neither, so only the second finger moves
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_MOVE, 400, 105, 690, 100));
            // This pointer-up carries index 0, and 112, 105 lies within 100 of the first finger's
            // last place, so it ends the finger with id 0.
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_POINTER_UP, 112, 105, 690, 100));
            // the finger left has id 1 and index 0
            view.onTouchEvent(touchFrom(1, TOUCHSCREEN, MotionEvent.ACTION_MOVE, 695, 100));
            // The final up reaches the engine twice at 695, 100, once with id 0 and once with id
            // 1.
            view.onTouchEvent(touchFrom(1, TOUCHSCREEN, MotionEvent.ACTION_UP, 695, 100));
        });

        assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 100 100 0", "GameGLSurfaceView.nativeOnTouch 1 700 100 1",
                "GameGLSurfaceView.nativeOnTouch 2 110 105 0", "GameGLSurfaceView.nativeOnTouch 2 690 100 1",
                "GameGLSurfaceView.nativeOnTouch 2 690 100 1", "GameGLSurfaceView.nativeOnTouch 0 112 105 0",
                "GameGLSurfaceView.nativeOnTouch 2 695 100 1", "GameGLSurfaceView.nativeOnTouch 0 695 100 0",
                "GameGLSurfaceView.nativeOnTouch 0 695 100 1"), trace.calls());
    }

    @Test
    public void beforeApi14OtherMakersFollowEachFingerByItsIndex()
    {
        GameGLSurfaceView view = gameView(Launcher.startGame(false));
        EngineTrace trace = new EngineTrace();
        beforeApi14(() -> {
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_DOWN, 10, 20));
            view.onTouchEvent(touch(TOUCHSCREEN, second(MotionEvent.ACTION_POINTER_DOWN), 10, 20, 200, 300));
            // This pointer-up has index 0, so it ends the finger at 10, 20, id 0, chosen by its
            // index rather than by distance.
            view.onTouchEvent(touch(TOUCHSCREEN, MotionEvent.ACTION_POINTER_UP, 10, 20, 200, 300));
            // The remaining finger is now index 0 but keeps id 1, and the engine is given 1.
            view.onTouchEvent(touchFrom(1, TOUCHSCREEN, MotionEvent.ACTION_MOVE, 205, 305));
            view.onTouchEvent(touchFrom(1, TOUCHSCREEN, MotionEvent.ACTION_UP, 205, 305));
        });

        assertEquals(asList("GameGLSurfaceView.nativeOnTouch 1 10 20 0", "GameGLSurfaceView.nativeOnTouch 1 200 300 1",
                "GameGLSurfaceView.nativeOnTouch 0 10 20 0", "GameGLSurfaceView.nativeOnTouch 2 205 305 1",
                "GameGLSurfaceView.nativeOnTouch 0 205 305 1"), trace.calls());
    }

    @Test
    public void touchpadSticksSendDirectionKeysAndOneNoTouchOnRelease()
    {
        ShadowGuardian game = Launcher.startGame(false);
        EngineTrace centre = new EngineTrace();
        // A touchpad press at 180, 180 sends no key down; it has its own trace so the next one
        // starts clean.
        game.onTouchEvent(touch(TOUCHPAD, MotionEvent.ACTION_DOWN, 180, 180));
        assertEquals(asList(), centre.calls("ShadowGuardian.nativeOnKeyDown"));

        EngineTrace trace = new EngineTrace();
        game.onTouchEvent(touch(TOUCHPAD, MotionEvent.ACTION_DOWN, 200, 300));
        game.onTouchEvent(touch(TOUCHPAD, MotionEvent.ACTION_MOVE, 300, 180));
        // The release sends a key up for the held direction and then nativeNoTouch 1.
        game.onTouchEvent(touch(TOUCHPAD, MotionEvent.ACTION_UP, 300, 180));
        // a change of direction first releases the key held before
        assertEquals(asList("ShadowGuardian.nativeOnKeyUp 0", "ShadowGuardian.nativeOnKeyDown 119",
                "ShadowGuardian.nativeOnKeyUp 119", "ShadowGuardian.nativeOnKeyDown 122", "ShadowGuardian.nativeOnKeyUp 122",
                "ShadowGuardian.nativeNoTouch 1"), trace.calls());

        EngineTrace right = new EngineTrace();
        // A press at x 806 starts with nativeNoTouch 0 and ends with its own key down; only the
        // first and last calls are checked.
        game.onTouchEvent(touch(TOUCHPAD, MotionEvent.ACTION_DOWN, 806, 300));
        List<String> calls = right.calls();
        assertEquals("ShadowGuardian.nativeNoTouch 0", calls.get(0));
        assertEquals("ShadowGuardian.nativeOnKeyDown 219", calls.get(calls.size() - 1));
    }

    @Test
    public void keysReachTheEngineButVolumeKeysStayWithTheSystem()
    {
        ShadowGuardian game = Launcher.startGame(false);
        EngineTrace trace = new EngineTrace();

        // Each key the engine takes returns true, and KEYCODE_A reaches the engine as its own
        // code, 29.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // A gamepad button with scan code 305 reaches the engine as 6 rather than as its Android
        // key code.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 0, 305)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 0, 305)));
        // The volume and camera keys return false and make no engine call, which leaves them to
        // the system.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        // A long press returns true and sends nothing, so it is consumed without a second key
        // down.
        assertTrue(game.onKeyLongPress(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        assertEquals(asList("ShadowGuardian.nativeOnKeyDown 29", "ShadowGuardian.nativeOnKeyUp 29",
                "ShadowGuardian.nativeOnKeyDown 6", "ShadowGuardian.nativeOnKeyUp 6"), trace.calls());
    }

    @Test
    public void theCameraKeyInterruptsOnlyOnAnHtc()
    {
        // With this manufacturer, each down, long press and up of the camera key makes one
        // nativeSetCamIntterupt call and still returns false.
        ShadowBuild.setManufacturer("HTC");
        ShadowGuardian game = Launcher.startGame(false);
        EngineTrace trace = new EngineTrace();
        KeyEvent camera = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);

        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_CAMERA, camera));
        assertFalse(game.onKeyLongPress(KeyEvent.KEYCODE_CAMERA, camera));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_CAMERA, camera));

        assertEquals(3, trace.calls("ShadowGuardian.nativeSetCamIntterupt").size());
        // Those three calls are the only ones, so the camera key sends no key event to the engine.
        assertEquals(3, trace.calls().size());
    }

    @Test
    public void sensorsRegisteredOnResumeReachTheEngineAndStopReleasesThem()
    {
        ShadowGuardian game = Launcher.startGame(false);
        SensorManager sensors = (SensorManager) game.getSystemService("sensor");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensors exist only after addSensor, so the pause and resume that follow give the
        // game the chance to register listeners for them on resume.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(orientation);
        Launcher.controller.pause().resume();
        EngineTrace trace = new EngineTrace();

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());

        // the old sensor API gives the accelerometer's values with their signs turned
        assertEquals(asList("ShadowGuardian.nativeAccelerator -1 -2 -3"), trace.calls("ShadowGuardian.nativeAccelerator"));
        // The orientation event is checked only for arriving once; its values are not compared.
        assertEquals(1, trace.calls("ShadowGuardian.nativeOrientation").size());
        Launcher.controller.stop();
        // Stopping the activity must unregister every listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void slideOutChangesReachTheEngineWithSyntheticTouchesOnlyInGameplay()
    {
        ShadowGuardian game = Launcher.startGame(false);
        Configuration config = new Configuration(game.getResources().getConfiguration());
        EngineTrace trace = new EngineTrace();
        try
        {
            // IsInGameplay sets a static flag, so finally puts it back to 0 for later tests.
            ShadowGuardian.IsInGameplay(1);
            // navigationHidden NO gives nativeIsSlideOut 1, and YES gives 0.
            config.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
            Launcher.controller.configurationChange(config);
            config.navigationHidden = Configuration.NAVIGATIONHIDDEN_YES;
            // In gameplay, the change to YES is followed by a synthetic down, move and up at 427,
            // 1 with id 0; outside gameplay the same change sends only the slide-out call.
            Launcher.controller.configurationChange(config);
            ShadowGuardian.IsInGameplay(0);
            config.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
            Launcher.controller.configurationChange(config);
            config.navigationHidden = Configuration.NAVIGATIONHIDDEN_YES;
            Launcher.controller.configurationChange(config);
        }
        finally
        {
            ShadowGuardian.IsInGameplay(0);
        }

        assertEquals(asList("ShadowGuardian.nativeIsSlideOut 1", "ShadowGuardian.nativeIsSlideOut 0",
                "GameGLSurfaceView.nativeOnTouch 1 427 1 0", "GameGLSurfaceView.nativeOnTouch 2 427 1 0",
                "GameGLSurfaceView.nativeOnTouch 0 427 1 0", "ShadowGuardian.nativeIsSlideOut 1",
                "ShadowGuardian.nativeIsSlideOut 0"), trace.calls());
        // The same activity instance is still current, so the change did not recreate it.
        assertSame(game, Launcher.controller.get());
    }

    @Test
    public void lifecyclePausesRenderingAndTheEngineAndAsksForTheTouchpadOnce()
    {
        ShadowGuardian game = Launcher.startGame(false);
        GameGLSurfaceView view = gameView(game);
        EngineTrace trace = new EngineTrace();

        // Pausing makes the view render only when asked, and resuming makes it render continuously
        // again; the only engine call the two leave in the trace is nativeCanInterrupt.
        Launcher.controller.pause();
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        Launcher.controller.resume();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        TelephonyManager phone = (TelephonyManager) game.getSystemService("phone");
        // Ringing, then off-hook, then idle gives exactly one nativePause and one nativeResume,
        // because the listener pauses only at the start of a call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Two interactions and a gained focus send processTouchpadAsPointer 0 1 only once.
        game.onUserInteraction();
        game.onUserInteraction();
        view.onWindowFocusChanged(true);

        assertEquals(asList("ShadowGuardian.nativeCanInterrupt", "ShadowGuardian.nativePause", "ShadowGuardian.nativeResume",
                "ShadowGuardian.processTouchpadAsPointer 0 1"), trace.calls());
        assertTrue(ShadowGuardian.windowFocused);
        // The view carries a fixed id, which is checked here.
        assertEquals(101010, view.getId());
        // Destroying the activity has it ask the activity manager to kill the background processes
        // of its own package, which the shadow records.
        Launcher.controller.pause().stop().destroy();
        assertEquals(game.getPackageName(), shadowOf((ActivityManager) game.getSystemService("activity")).getBackgroundPackage());
    }
}
