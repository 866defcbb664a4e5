/*
 * Holds one process-wide Context in a static field that stays null until setContext runs, so
 * callers such as Device.init need that call to come first.
 */
package com.solsatra.android.GAND.GloftSGHP.GLUtils;

import android.content.Context;

/**
 * Keeps the context that the GLUtils classes work through.
 */
public class SUtils
{

    private static Context context = null;

    public static void setContext(Context c)
    {
        context = c;
    }

    public static Context getContext()
    {
        return context;
    }
}
