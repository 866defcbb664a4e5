/*
 * Drives the social screen through Robolectric, opening it the way the game does and clicking its
 * views through GLiveMain's static fields. openSocialScreen checks the intent that launchGLLive
 * starts before building the activity from it. rootChildren lists what rootLayout holds at that
 * moment, so each test can tell which panel is showing. The trophy test works on the real trophy
 * file and removes any folders it had to create.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The social screen that launchGLLive opens, its input panel, compose and friends
 * page, actions 7 and 9, back to the game; and the trophy file.
 */
@RunWith(RobolectricTestRunner.class)
public class GLiveTest
{
    /**
     * Starts the game, asks it to open the screen in the given language and returns the created,
     * started and resumed GLiveMain. The Math.max check means a negative language must arrive as
     * 0.
     */
    private static GLiveMain openSocialScreen(int language)
    {
        ShadowGuardian game = Launcher.startGame(false);
        ShadowGuardian.launchGLLive(language);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GLiveMain.class.getName(), intent.getComponent().getClassName());
        assertEquals("YOUR_GAME_ID", intent.getStringExtra("gginame"));
        assertEquals(Math.max(language, 0), intent.getIntExtra("language", -1));
        // setup runs create, start and resume, so onCreate has already reset and filled the static
        // fields the tests read.
        return Robolectric.buildActivity(GLiveMain.class, intent).setup().get();
    }

    private static List<Object> rootChildren()
    {
        // A copy in child order, so the assertions compare the exact views on screen and their
        // order.
        List<Object> children = new ArrayList<>();
        for (int i = 0; i < GLiveMain.rootLayout.getChildCount(); i++)
            children.add(GLiveMain.rootLayout.getChildAt(i));
        return children;
    }

    @Test
    public void inputPanelClearsItsHintKeepsTheTextAndPutsTheIconInTheHeaderOnce()
    {
        openSocialScreen(2);
        // Child 0 of the menu is the writing button, and opening it leaves the input panel as the
        // root's only child.
        GLiveMain.menuLayout.getChildAt(0).performClick();
        assertTrue(GLiveMain.inputPanelShown);
        assertEquals(Collections.singletonList(GLiveMain.inputLayout), rootChildren());
        assertTrue(GLiveMain.showingHint);

        // The first click clears the hint and switches to black upright text. The second click,
        // after typing, must keep "hello", which the watcher has already copied into sessionData.
        GLiveMain.inputField.performClick();
        assertEquals("", GLiveMain.inputField.getText().toString());
        assertEquals(0xff000000, GLiveMain.inputField.getCurrentTextColor());
        assertEquals(Typeface.NORMAL, GLiveMain.inputField.getTypeface().getStyle());
        GLiveMain.inputField.setText("hello");
        GLiveMain.inputField.performClick();
        assertEquals("hello", GLiveMain.sessionData);

        // Child 1 of inputLayout is the done button. It puts back the header, menu and main text
        // and places the icon in the header at x = screenWidth - 50.
        GLiveMain.inputLayout.getChildAt(1).performClick();
        assertEquals(List.of(GLiveMain.headerLayout, GLiveMain.menuLayout, GLiveMain.mainView), rootChildren());
        assertFalse(GLiveMain.inputPanelShown);
        assertSame(GLiveMain.headerLayout, GLiveMain.iconView.getParent());
        assertEquals(GLiveMain.screenWidth - 50, ((AbsoluteLayout.LayoutParams) GLiveMain.iconView.getLayoutParams()).x);
        int headerChildren = GLiveMain.headerLayout.getChildCount();

        // Opening and closing the panel a second time must not add another icon, so the header
        // keeps the same child count.
        GLiveMain.menuLayout.getChildAt(0).performClick();
        GLiveMain.inputLayout.getChildAt(1).performClick();
        assertEquals(headerChildren, GLiveMain.headerLayout.getChildCount());
    }

    @Test
    public void composeShowsTheFriendsPageAndSendsEachActionWithTheTypedValues()
    {
        // -3 checks that a negative language reaches GLiveMain as 0.
        openSocialScreen(-3);
        // The click clears the hint first, so the typed text becomes the whole of sessionData.
        GLiveMain.inputField.performClick();
        GLiveMain.inputField.setText("see you & bye");
        GLiveMain.menuLayout.getChildAt(1).performClick();
        assertEquals(Collections.singletonList(GLiveMain.composeLayout), rootChildren());
        GLiveMain.recipientField.setText("Friend One");

        // Child 1 is the friends button, since recipientField is child 0. The friends page
        // replaces the compose panel and asks for a selection.
        GLiveMain.composeLayout.getChildAt(1).performClick();
        assertEquals(Collections.singletonList(GLiveMain.webView), rootChildren());
        assertEquals("http://livewebapp.studio.example/glive/friends/?select=yes", shadowOf(GLiveMain.webView).getLastLoadedUrl());

        // URLEncoder turns spaces into '+' and '&' into %26, and the key is the "gginame" extra
        // the game sent.
        String values = "&user=Friend+One&key=YOUR_GAME_ID&data=see+you+%26+bye";
        GLiveMain.composeLayout.getChildAt(2).performClick();
        assertEquals("http://livewebapp.studio.example/glive/?action=7" + values, shadowOf(GLiveMain.webView).getLastLoadedUrl());
        GLiveMain.composeLayout.getChildAt(3).performClick();
        assertEquals("http://livewebapp.studio.example/glive/?action=9" + values, shadowOf(GLiveMain.webView).getLastLoadedUrl());
        // After two actions the root still holds a single web view, so the second action reused
        // it.
        assertEquals(Collections.singletonList(GLiveMain.webView), rootChildren());
    }

    @Test
    public void backReturnsToTheGame()
    {
        GLiveMain glive = openSocialScreen(0);
        // The trace starts after the screen has opened, so it shows only the calls that Back
        // makes.
        EngineTrace trace = new EngineTrace();

        glive.onBackPressed();

        assertEquals(List.of("ShadowGuardian.nativeOnExitGLLive"), trace.calls());
        assertTrue(glive.isFinishing());
    }

    @Test
    public void trophyFileMarksEachEarnedTrophyAndIgnoresIndicesOutOfRange() throws Exception
    {
        File file = new File("/sdcard/studio/games/GameSGHP/androidTrophy.dat");
        // the folders that this test makes, it removes after
        File made = file.getParentFile();
        // Climbs to the highest folder on the path whose parent exists. If even the file's own
        // folder already existed, existed is true and no folder is removed afterwards.
        while (!made.getParentFile().exists())
            made = made.getParentFile();
        boolean existed = made.exists();
        file.getParentFile().mkdirs();
        file.delete();
        int count = GLiveMain.trophies.length;
        try
        {
            // An index equal to the trophy count is past the end, and with no file yet, none is
            // created.
            ShadowGuardian.notifyTrophy(count);
            assertFalse(file.exists());

            ShadowGuardian.notifyTrophy(2);
            ShadowGuardian.notifyTrophy(0);
            // Each line holds 127 for a trophy not yet earned and 1 for an earned one, so after 2
            // and 0 the file has count lines with 1 at indices 0 and 2.
            List<String> expected = new ArrayList<>(Collections.nCopies(count, "127"));
            expected.set(0, "1");
            expected.set(2, "1");
            assertEquals(expected, Files.readAllLines(file.toPath()));

            // -1 and count are both out of range, so the file must stay line for line as it was.
            ShadowGuardian.notifyTrophy(-1);
            ShadowGuardian.notifyTrophy(count);
            assertEquals(expected, Files.readAllLines(file.toPath()));
        }
        finally
        {
            file.delete();
            // This runs only when the folders were made by this test. Each step deletes one level
            // and moves up, and it stops at a folder that is not empty, at any failed delete, or
            // once made itself is gone.
            for (File dir = file.getParentFile(); !existed && dir != null && dir.delete() && !dir.equals(made); )
                dir = dir.getParentFile();
        }
    }
}
