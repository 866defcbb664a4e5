/*
 * Stand-in for the maker's licence library and its licence server, which can't be had here.
 * It never grants a licence: getLicenseData always refuses.
 */
package com.solsatra.android.GAND.GloftSGHP.DRM.Gloft;

import android.app.Activity;
import android.util.Log;

public class GloftDRM
{

    private Activity activity;

    public GloftDRM(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The licence is always refused: no licence data is given.
     */
    public String getLicenseData()
    {
        Log.w("DRM", "licence refused");
        return null;
    }
}
