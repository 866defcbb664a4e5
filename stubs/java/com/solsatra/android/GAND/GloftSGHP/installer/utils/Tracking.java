/*
 * Stand-in for the maker's launch-tracking service, which can't be had here. It keeps the
 * device ID that the phone gives and logs each launch with it; nothing is sent.
 */
package com.solsatra.android.GAND.GloftSGHP.installer.utils;

import android.telephony.TelephonyManager;
import android.util.Log;

public class Tracking
{

    private static String deviceId = null;

    public static void init(TelephonyManager tm)
    {
        deviceId = tm.getDeviceId();
    }

    public static void onLaunchGame()
    {
        Log.i("TRACKING", "launch, device ID = " + deviceId);
    }
}
