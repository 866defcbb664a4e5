/*
 * Checks each GLResLoader lookup against the tests' own assets and res_ drawable, on a game
 * started as the launcher starts it: raw ids, asset paths written in several forms, packed names,
 * reads at an offset, and misses. It also checks what ShadowGuardian's static d, da, db and dc
 * give while the licence is refused.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * What the engine asks of GLResLoader, and the device and licence data that it
 * gets through d, da, db and dc. The assets and the res_ drawable are the tests' own (src/test).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
    /**
     * "level one data" is 14 bytes: "one" starts at offset 6 and "data" at offset 10.
     */
    private static final byte[] LEVEL = "level one data".getBytes();

    @Test
    public void engineReadsRawResourcesAssetsAndStrings()
    {
        ShadowGuardian game = Launcher.startGame(false);

        // R.raw.igli is empty, so a found but empty resource gives an empty array, not null.
        assertArrayEquals(new byte[0], GLResLoader.getRawResource(R.raw.igli, game));
        assertArrayEquals(new byte[0], GLResLoader.getResourceFull(R.raw.igli));
        assertArrayEquals(LEVEL, GLResLoader.getResourceFull("data/level1.bin"));
        // A leading "./" or ".//" reaches the same asset as the bare path: offset 6 and length 3
        // give "one".
        assertArrayEquals("one".getBytes(), GLResLoader.getResourceBytes("./data/level1.bin", 6, 3));
        assertEquals(LEVEL.length, GLResLoader.getResourceLength(".//data/level1.bin"));
        assertEquals("ShadowGuardian", GLResLoader.getString(R.string.app_name, game));
    }

    @Test
    public void aFileNameFindsItsPackedResDrawableBeforeTheAssets()
    {
        Launcher.startGame(false);
        byte[] packed = "packed level two".getBytes();

        // The three spellings differ in case, in surrounding spaces, in a leading "./" and in what
        // follows the first dot, and each one must find the same packed entry. Offset 7 and length
        // 5 of "packed level two" give "level".
        assertArrayEquals(packed, GLResLoader.getResourceFull("./Level2.big.bin"));
        assertArrayEquals("level".getBytes(), GLResLoader.getResourceBytes(".//LEVEL2.dat", 7, 5));
        assertEquals(packed.length, GLResLoader.getResourceLength(" level2 "));
    }

    @Test
    public void whatIsNowhereGivesNullOrZero()
    {
        ShadowGuardian game = Launcher.startGame(false);

        // 0x7f0fffff is expected to match no resource, so every lookup by id gives null.
        assertNull(GLResLoader.getRawResource(0x7f0fffff, game));
        assertNull(GLResLoader.getResourceFull(0x7f0fffff));
        assertNull(GLResLoader.getResourceFull("./data/missing.bin"));
        assertNull(GLResLoader.getResourceBytes("data/missing.bin", 0, 4));
        assertEquals(0, GLResLoader.getResourceLength("data/missing.bin"));
        assertNull(GLResLoader.getString(0x7f0fffff, game));
    }

    @Test
    public void anAssetIsReadFromItsOffsetAndZeroFilledPastItsEnd()
    {
        Launcher.startGame(false);

        assertArrayEquals("level".getBytes(), GLResLoader.getResourceBytes("data/level1.bin", 0, 5));
        // From offset 11 only "ata" is left (bytes 11 to 13), so the last 2 of the 5 bytes asked
        // for are zero.
        assertArrayEquals(new byte[] { 'a', 't', 'a', 0, 0 }, GLResLoader.getResourceBytes("data/level1.bin", 11, 5));
    }

    @Test
    public void engineGetsTheGameTheIgliDataAndTheDeviceDataWhileTheLicenceIsRefused()
    {
        ShadowGuardian game = Launcher.startGame(false);
        byte[] device = ("|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE).getBytes();

        assertSame(game, ShadowGuardian.da());
        assertArrayEquals(new byte[0], ShadowGuardian.db());
        assertArrayEquals(device, ShadowGuardian.dc());
        // The ID is set only after the game has started, so the log can hold it only if d reads
        // the phone when it is called. The log is cleared first so that entry 0 is d's.
        shadowOf((TelephonyManager) game.getSystemService("phone")).setDeviceId("355000111222333");
        ShadowLog.clear();
        ShadowGuardian.d();
        assertTrue(ShadowLog.getLogsForTag("TRACKING").get(0).msg.contains("355000111222333"));
    }
}
