/*
 * Closes the text input panel and restores the main GLiveMain screen. It re-adds the header, menu
 * and main views to the shared root, hides the keyboard, removes the input layout and focuses the
 * main view. It clears inputPanelShown at the end.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowInputPanelClickListener
        implements android.view.View.OnClickListener
{

    private GLiveMain main;

    ShowInputPanelClickListener(GLiveMain glivemain)
    {
        main = glivemain;
    }

    @Override
    public final void onClick(View v)
    {
        GLiveMain.rootLayout.addView(GLiveMain.headerLayout);
        GLiveMain.rootLayout.addView(GLiveMain.menuLayout);
        GLiveMain.rootLayout.addView(GLiveMain.mainView);
        ((InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GLiveMain.inputField.getWindowToken(), 0);
        GLiveMain.rootLayout.removeView(GLiveMain.inputLayout);
        GLiveMain.mainView.requestFocus();
        // The icon is added at most once, and only when enabled; iconAdded guards it. With width
        // 45 at x = screenWidth - 50, a 480-wide screen places it from 430 to 475, leaving a
        // 5-pixel right margin.
        if(!GLiveMain.iconAdded && GLiveMain.iconEnabled)
        {
            GLiveMain.iconAdded = true;
            android.widget.AbsoluteLayout.LayoutParams lp = new android.widget.AbsoluteLayout.LayoutParams(45, 40, GLiveMain.screenWidth - 50, 14);
            GLiveMain.headerLayout.addView(GLiveMain.iconView, lp);
        }
        GLiveMain.inputPanelShown = false;
    }
}
