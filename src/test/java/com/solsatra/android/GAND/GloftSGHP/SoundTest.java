/*
 * Exercises GLMediaPlayer's loading, playback, pause, resume, completion and release through the
 * engine's own entry points, reaching the private ones by reflection. Before each test the game is
 * started, every slot is stopped, and three clips are registered with Robolectric's media player
 * by duration, so no audio file is needed. Time passes only when play advances the main looper,
 * which is when clips end and the engine callbacks fire. EngineTrace, created inside a test, shows
 * the engine calls made after its creation.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's calls into GLMediaPlayer, made as the engine makes them (most are private),
 * on the game as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
    /**
     * These are the paths registered by startGameWithClips, set again before each test.
     */
    private String music;
    private String jingle;
    private String sound;

    /** Calls GLMediaPlayer's static method of that name as the engine would. */
    private static int call(String name, Object... args) throws Exception
    {
        // Matching is by name only: the first declared method with that name is invoked, whatever
        // its overloads, and invoke unboxes the Integer arguments to the int parameters.
        for (Method method : GLMediaPlayer.class.getDeclaredMethods())
            if (method.getName().equals(name))
            {
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                // A void method gives null, which is turned into 0 so that every call fits an int
                // comparison.
                return result == null ? 0 : (Integer) result;
            }
        throw new NoSuchMethodException(name);
    }

    private String clip(String name, int duration)
    {
        String path = new File(System.getProperty("java.io.tmpdir"), name).getPath();
        // No file is written. The shadow player takes the duration from this entry, registered
        // under the file's Uri with the game's context.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GameRenderer.context, Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return path;
    }

    private static MediaPlayer player(String table, int id)
    {
        // Reads slot id of GLMediaPlayer's static player array by its field name.
        return ((MediaPlayer[]) ReflectionHelpers.getStaticField(GLMediaPlayer.class, table))[id];
    }

    private static void play(int millis)
    {
        // Advances the main looper's clock, so a clip shorter than millis completes inside this
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void startGameWithClips() throws Exception
    {
        Launcher.startGame(false);
        // GLMediaPlayer's tables are static, so slots left over from an earlier test are cleared
        // first.
        GLMediaPlayer.stopAllSounds();
        music = clip("music.ogg", 3000);
        jingle = clip("jingle.ogg", 800);
        sound = clip("sound.ogg", 500);
    }

    @Test
    public void engineLoadsPlaysPausesResumesAndStopsMusicAndSounds() throws Exception
    {
        EngineTrace trace = new EngineTrace();
        call("loadMusic", 0, music);
        call("loadMusic", 1, jingle);
        call("loadSound", 0, sound);
        // This path is not registered, so loading fails: the slot reads as not loaded, and its
        // duration reads as 0.
        call("loadSound", 1, "/nowhere/broken.ogg");
        assertEquals(asList(1, 0), asList(call("isSoundLoaded", 0), call("isSoundLoaded", 1)));
        assertEquals(asList(3000, 500, 0), asList(call("getMusicDuration", 0), call("getSoundDuration", 0), call("getSoundDuration", 1)));

        // The later assertions expect volume channel 1 to reach the music player and channel 0 to
        // reach the sound player. A second argument of 1 to playMusic must leave the player
        // looping.
        GLMediaPlayer.setVolume(1, 0.5F);
        GLMediaPlayer.setVolume(0, 0.25F);
        GLMediaPlayer.playMusic(0, 1);
        GLMediaPlayer.playSound(0, 0);
        GLMediaPlayer.playSound(1, 0);
        // Reloading slot 0 while it plays must leave it looping, at its volume and still playing.
        call("loadMusic", 0, music);
        assertTrue(player("musicPlayers", 0).isLooping());
        assertEquals(0.5F, shadowOf(player("musicPlayers", 0)).getLeftVolume(), 0);
        assertEquals(0.25F, shadowOf(player("soundPlayers", 0)).getLeftVolume(), 0);
        assertEquals(asList(1, 1, 6), asList(call("isMusicPlaying", 0), call("isMediaPlaying", 0), call("getSoundStatus", 0)));

        GLMediaPlayer.pauseAllSounds();
        assertEquals(asList(0, 0, 8), asList(call("isMusicPlaying", 0), call("isMediaPlaying", 0), call("getSoundStatus", 0)));
        call("resumeMusic", 0);
        call("resumeSound", 0);
        assertEquals(asList(1, 1), asList(call("isMusicPlaying", 0), call("isMediaPlaying", 0)));

        // the sound ends: the engine is told, and the slot stays "playing" until updateSound
        GLMediaPlayer.playMusic(1, 0);
        // After 1000 ms the 500 ms sound and the 800 ms jingle have ended, but the 3000 ms looping
        // music has not, so each callback fires once with its own slot.
        play(1000);
        assertEquals(asList("GLMediaPlayer.nativeSetStopOnSound 0"), trace.calls("GLMediaPlayer.nativeSetStopOnSound"));
        assertEquals(asList("GLMediaPlayer.nativeSetStopOnMusic 1"), trace.calls("GLMediaPlayer.nativeSetStopOnMusic"));
        assertEquals(6, call("getSoundStatus", 0));
        GLMediaPlayer.updateSound();
        // updateSound turns the ended sound to status 7 and unloads its slot, while music slot 0
        // keeps playing.
        assertEquals(asList(7, 0, 1), asList(call("getSoundStatus", 0), call("isSoundLoaded", 0), call("isMusicPlaying", 0)));

        GLMediaPlayer.stopAllSounds();
        // stopAllSounds releases the players, so the table slot becomes null and the duration
        // reads 0.
        assertEquals(asList(0, 0, 0), asList(call("getSoundStatus", 0), call("isMusicPlaying", 0), call("getMusicDuration", 0)));
        assertNull(player("musicPlayers", 0));
    }

    @Test
    public void aStoppedSoundIsPreparedAgainAndAPlayingOneRestarts() throws Exception
    {
        call("loadSound", 2, sound);
        GLMediaPlayer.playSound(2, 0);
        // 600 ms passes the 500 ms clip's end, and updateSound then unloads the slot. The next
        // playSound must prepare it again and play it.
        play(600);
        GLMediaPlayer.updateSound();
        GLMediaPlayer.playSound(2, 0);
        assertEquals(asList(6, 1), asList(call("getSoundStatus", 2), call("isMediaPlaying", 2)));

        // After 200 ms the position has moved, so a position of 0 shows that the second playSound
        // restarted the clip.
        play(200);
        GLMediaPlayer.playSound(2, 0);
        assertEquals(0, player("soundPlayers", 2).getCurrentPosition());
    }

    @Test
    public void idsOutsideTheTablesAreRefusedWithoutHarm() throws Exception
    {
        // -1 and 99 lie outside both tables. Each call must return without throwing, and each
        // query must give 0.
        call("loadMusic", -1, music);
        call("loadSound", 99, sound);
        GLMediaPlayer.playMusic(99, 0);
        GLMediaPlayer.playSound(-1, 0);
        assertEquals(asList(0, 0, 0, 0), asList(call("getSoundStatus", -1), call("getSoundStatus", 99),
                call("isMusicPlaying", 99), call("getMusicDuration", -1)));
    }
}
