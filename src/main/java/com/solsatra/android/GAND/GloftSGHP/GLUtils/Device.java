/*
 * Builds a string that identifies the phone and hands it out as bytes. init reads the telephony
 * device ID and the Build manufacturer, model and release into static fields. getDeviceData joins
 * whatever those fields hold when it is called. init gets its Context through SUtils, so
 * SUtils.setContext has to run before it.
 */
package com.solsatra.android.GAND.GloftSGHP.GLUtils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's identity: the telephony device ID where the phone gives one, then the
 * manufacturer, model and release, joined by '|'.
 */
public class Device
{

    private static String deviceId = "";
    private static String manufacturer = "";
    private static String model = "";
    private static String release = "";

    public static void init()
    {
        TelephonyManager tm = (TelephonyManager)SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        // A null ID becomes empty, because string concatenation would otherwise put the word
        // "null" into the joined data.
        deviceId = id == null ? "" : id;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        release = Build.VERSION.RELEASE;
    }

    public static byte[] getDeviceData()
    {
        // With ID "123", maker "M", model "X" and release "4.0", this returns the bytes of
        // "123|M|X|4.0".
        return (deviceId + '|' + manufacturer + '|' + model + '|' + release).getBytes();
    }
}
