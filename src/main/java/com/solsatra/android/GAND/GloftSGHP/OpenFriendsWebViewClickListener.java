/*
 * Replaces the compose screen with a full-screen web view of the friends selection page. It hides
 * the soft keyboard tied to the recipient field and removes the compose layout from the shared
 * root. It then adds, focuses and loads the web view.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class OpenFriendsWebViewClickListener
        implements android.view.View.OnClickListener
{

    private GLiveMain main;

    OpenFriendsWebViewClickListener(GLiveMain glivemain)
    {
        main = glivemain;
    }

    @Override
    public final void onClick(View v)
    {
        ((InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GLiveMain.recipientField.getWindowToken(), 0);
        GLiveMain.rootLayout.removeView(GLiveMain.composeLayout);
        // The size is the stored screen width and height at origin 0,0, so the web view covers the
        // whole root layout.
        android.widget.AbsoluteLayout.LayoutParams webViewLp = new android.widget.AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
        GLiveMain.rootLayout.addView(GLiveMain.webView, webViewLp);
        GLiveMain.webView.requestFocus();
        GLiveMain.webView.loadUrl("http://livewebapp.studio.example/glive/friends/?select=yes");
    }
}
