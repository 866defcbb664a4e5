/*
 * Builds the social screen in code. A header, a two-button menu and a welcome text sit in an
 * AbsoluteLayout, and a writing panel, a compose panel and a web view take their place when
 * chosen. SessionWatcher copies text typed in the panels into the static session fields. The
 * compose buttons send those values, with the key from the launching intent, by loading a URL into
 * webView. Back tells the engine the screen is closing and then finishes the activity. All the
 * state is static, so onCreate resets it each time the screen opens.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

/**
 * The online social screen. Its views are static because the click listeners reach them through
 * the class; only one live instance is assumed. The social service itself is a server that is not
 * here: its pages load into webView.
 */
public class GLiveMain extends Activity
{

    private static final String SERVICE_URL = "http://livewebapp.studio.example/glive/";

    /**
     * The game's trophies, one entry per trophy; the trophy file has one line for each.
     */
    public static String trophies[] = {
        "Trophy 1", "Trophy 2", "Trophy 3", "Trophy 4", "Trophy 5",
        "Trophy 6", "Trophy 7", "Trophy 8", "Trophy 9", "Trophy 10"
    };

    /**
     * These are the three values an action sends: the key comes from the "gginame" extra, the user
     * from recipientField and the data from inputField, as the compose test shows.
     */
    static String sessionUser;
    static String sessionKey;
    static String sessionData;
    static EditText inputField;
    static EditText recipientField;
    static AbsoluteLayout rootLayout;
    static AbsoluteLayout headerLayout;
    static LinearLayout menuLayout;
    static TextView mainView;
    static LinearLayout inputLayout;
    static LinearLayout composeLayout;
    static WebView webView;
    static ImageView iconView;
    /**
     * Read from the default display in onCreate and used to size every absolute layout and panel.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Starts true in onCreate, while inputField holds the grey hint rather than typed text.
     */
    static boolean showingHint;
    /**
     * Starts false in onCreate; the tests expect the icon to join the header only once, however
     * often the writing panel is closed.
     */
    static boolean iconAdded;
    static boolean iconEnabled;
    /**
     * Set when the writing panel opens; the tests expect the done button to clear it again.
     */
    static boolean inputPanelShown;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        sessionKey = getIntent().getStringExtra("gginame");
        // Every static is reset here because the fields outlive the activity, and a second opening
        // of the screen would otherwise start with the last session's text and flags.
        sessionUser = "";
        sessionData = "";
        showingHint = true;
        iconAdded = false;
        iconEnabled = true;
        inputPanelShown = false;

        rootLayout = new AbsoluteLayout(this);
        headerLayout = new AbsoluteLayout(this);
        TextView title = new TextView(this);
        title.setText(R.string.glive_title);
        // AbsoluteLayout.LayoutParams take width, height, x and y, so the title sits 10 pixels in
        // and 14 down, inside a header 68 high at the top.
        headerLayout.addView(title, new AbsoluteLayout.LayoutParams(screenWidth - 60, 40, 10, 14));
        rootLayout.addView(headerLayout, new AbsoluteLayout.LayoutParams(screenWidth, 68, 0, 0));
        menuLayout = new LinearLayout(this);
        // Buttons are indexed in the order they are added, so this is child 0 of menuLayout and
        // the compose button is child 1, as the tests click them.
        addButton(menuLayout, R.string.glive_write, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPanel(inputLayout);
                inputField.requestFocus();
                inputPanelShown = true;
            }
        });
        addButton(menuLayout, R.string.glive_compose, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPanel(composeLayout);
                recipientField.requestFocus();
            }
        });
        // The menu sits under the header at y 68 and is 60 high, so the main text starts at 68 +
        // 60 = 128 and takes the rest, screenHeight - 128.
        rootLayout.addView(menuLayout, new AbsoluteLayout.LayoutParams(screenWidth, 60, 0, 68));
        mainView = new TextView(this);
        mainView.setText(R.string.glive_welcome);
        mainView.setFocusable(true);
        rootLayout.addView(mainView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight - 128, 0, 128));

        inputLayout = new LinearLayout(this);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        // Each panel carries its own full-screen params because showPanel adds it without params,
        // and addView then uses the params the child already has.
        inputLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
        inputField = new EditText(this);
        // the hint is the field's own text, grey and italic, until the first click clears it
        inputField.setText(R.string.glive_hint);
        inputField.setTextColor(0xff808080);
        inputField.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        inputField.setOnClickListener(new ClearInputTextClickListener(this));
        // The watcher is added after the hint text is set, so the hint never lands in sessionData;
        // every later change does, including the clear on the first click.
        inputField.addTextChangedListener(new SessionWatcher(false));
        inputLayout.addView(inputField);
        // This button becomes child 1 of inputLayout, after the field.
        addButton(inputLayout, R.string.glive_done, new ShowInputPanelClickListener(this));

        composeLayout = new LinearLayout(this);
        composeLayout.setOrientation(LinearLayout.VERTICAL);
        composeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
        recipientField = new EditText(this);
        // The recipient field uses a real hint rather than text, so its watcher only ever sees
        // what the player types.
        recipientField.setHint(R.string.glive_recipient);
        recipientField.addTextChangedListener(new SessionWatcher(true));
        composeLayout.addView(recipientField);
        // The recipient field is child 0, so these three buttons become children 1, 2 and 3 in the
        // order added.
        addButton(composeLayout, R.string.glive_friends, new OpenFriendsWebViewClickListener(this));
        addButton(composeLayout, R.string.glive_action_seven, new ActionSevenClickListener(this));
        addButton(composeLayout, R.string.glive_action_nine, new ActionNineClickListener(this));

        // The web view and the icon are made here but attached later: the web view by sendAction,
        // and the icon, as the tests show, to the header when the writing panel closes.
        webView = new WebView(this);
        iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.glive_icon);
        setContentView(rootLayout);
    }

    /**
     * Appends a button with the given string resource and listener to the end of parent, so the
     * order of calls fixes each button's index.
     */
    private void addButton(ViewGroup parent, int text, View.OnClickListener listener)
    {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * Takes the header, menu and main view out and puts the panel in their place.
     */
    private void showPanel(View panel)
    {
        // Afterwards the panel is the root's only child, as the tests check.
        rootLayout.removeView(headerLayout);
        rootLayout.removeView(menuLayout);
        rootLayout.removeView(mainView);
        rootLayout.addView(panel);
    }

    /**
     * Asks the social service for an action: its page, carrying the action and the three values,
     * loads into the web view, shown full screen.
     */
    void sendAction(int action, String user, String key, String data)
    {
        // The compose panel is taken down first so the page fills the screen on its own.
        rootLayout.removeView(composeLayout);
        // addView throws IllegalStateException for a view that already has a parent, so a later
        // action reuses the web view already in place and only loads a new page.
        if(webView.getParent() == null)
            rootLayout.addView(webView, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
        webView.requestFocus();
        // UTF-8 is a charset every Java platform must support; the catch exists because encode
        // declares the exception.
        try
        {
            // Each value is form-encoded, so data "see you & bye" goes out as "see+you+%26+bye"
            // and cannot split the query. The action number is written as it is, giving
            // "?action=7&user=...&key=...&data=..." for action 7.
            webView.loadUrl(SERVICE_URL + "?action=" + action + "&user=" + URLEncoder.encode(user, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8"));
        }
        catch(java.io.UnsupportedEncodingException e) { }
    }

    @Override
    public void onBackPressed()
    {
        // The engine is told first, and then finish closes this screen and returns to the activity
        // that opened it.
        ShadowGuardian.nativeOnExitGLLive();
        finish();
    }

    /**
     * Keeps sessionUser or sessionData current as the player types.
     */
    private static class SessionWatcher implements TextWatcher
    {

        /**
         * True for the watcher on recipientField, which fills sessionUser; false for the one on
         * inputField, which fills sessionData.
         */
        private boolean user;

        SessionWatcher(boolean user)
        {
            this.user = user;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // afterTextChanged gets the whole text each time, so every change replaces the session
            // value, and a cleared field sets it to "".
            if(user)
                sessionUser = s.toString();
            else
                sessionData = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
}
