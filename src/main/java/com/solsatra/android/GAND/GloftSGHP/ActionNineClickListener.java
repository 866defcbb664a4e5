/*
 * Click handler that forwards action 9 to the owning GLiveMain, passing the static session user,
 * key and data that GLiveMain shares.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.view.View;

final class ActionNineClickListener
        implements android.view.View.OnClickListener
{

    private GLiveMain main;

    ActionNineClickListener(GLiveMain glivemain)
    {
        main = glivemain;
    }

    @Override
    public final void onClick(View v)
    {
        main.sendAction(9, GLiveMain.sessionUser, GLiveMain.sessionKey, GLiveMain.sessionData);
    }
}
