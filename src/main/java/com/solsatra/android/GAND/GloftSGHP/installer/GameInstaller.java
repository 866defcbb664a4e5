/*
 * Starts the game activity by class name within its own package and finishes at once. It sets the
 * public static sbStarted flag first, so other code can see that this step has run.
 */
package com.solsatra.android.GAND.GloftSGHP.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Runs before the game's first start. The game data comes from the maker's server, which is not
 * here, so nothing is downloaded: it marks itself run and starts the game again.
 */
public class GameInstaller extends Activity
{

    public static boolean sbStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sbStarted = true;
        Intent i = new Intent();
        i.setClassName(getPackageName(), getPackageName() + ".ShadowGuardian");
        startActivity(i);
        // Finishing keeps this screen off the back stack.
        finish();
    }
}
