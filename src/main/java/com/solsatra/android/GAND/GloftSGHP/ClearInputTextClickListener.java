/*
 * On the first click after a hint is shown, clears the placeholder from GLiveMain's shared input
 * field and switches it to black, normal-style text. Later clicks leave typed text alone.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

final class ClearInputTextClickListener
        implements android.view.View.OnClickListener
{

    private GLiveMain main;

    ClearInputTextClickListener(GLiveMain glivemain)
    {
        main = glivemain;
    }

    @Override
    public final void onClick(View v)
    {
        // clear the hint text on first click
        if(GLiveMain.showingHint)
        {
            GLiveMain.inputField.setText("");
            GLiveMain.inputField.setTextColor(Color.BLACK);
            GLiveMain.inputField.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Reset whatever the branch did, so only the first click while a hint shows wipes the
        // field.
        GLiveMain.showingHint = false;
    }
}
