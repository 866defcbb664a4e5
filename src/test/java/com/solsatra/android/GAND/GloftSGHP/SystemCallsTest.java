/*
 * Starts the game through Launcher and checks the static calls the engine makes into
 * ShadowGuardian. The calls covered are the promotion screen and its exit callback, the browser,
 * home and background, exit cleanup, Wi-Fi, the language and maker codes, the gameplay flag, and
 * the tracking request. The Android services are Robolectric shadows, so each effect is read back
 * from the shadow: started intents, sensor listeners, process kill and Wi-Fi state. Tests that
 * change JVM-wide or static state (the locale, the tracking template) restore it in finally.
 */
package com.solsatra.android.GAND.GloftSGHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The promotion screen and the static calls that the engine makes into
 * ShadowGuardian.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCallsTest
{
    @Test
    public void promotionScreenOpensWithItsLanguageAndClosingItReturnsToTheGame()
    {
        ShadowGuardian game = Launcher.startGame(false);
        // A language of -1 is expected to arrive as 0. getNextStartedActivity consumes the intent,
        // so the next read gets the one from launchIGP(3).
        ShadowGuardian.launchIGP(-1);
        assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra("language", -1));
        ShadowGuardian.launchIGP(3);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(IGPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("language", -1));

        // The trace starts after both launches, so it holds only the two exit callbacks.
        EngineTrace trace = new EngineTrace();
        IGPActivity byButton = Robolectric.buildActivity(IGPActivity.class, intent).setup().get();
        LinearLayout screen = (LinearLayout) ((ViewGroup) byButton.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 is the text and child 1 is the button.
        Button close = (Button) screen.getChildAt(1);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        IGPActivity byBack = Robolectric.buildActivity(IGPActivity.class, intent).setup().get();
        byBack.onBackPressed();

        assertTrue(byButton.isFinishing() && byBack.isFinishing());
        assertEquals(List.of("ShadowGuardian.nativeOnExitIGP", "ShadowGuardian.nativeOnExitIGP"), trace.calls());
    }

    @Test
    public void openBrowserStartsAViewOnlyForAUrl()
    {
        ShadowGuardian game = Launcher.startGame(false);
        // Neither call may start anything. A single null read proves that both the empty and the
        // null URL were ignored.
        ShadowGuardian.openBrowser("");
        ShadowGuardian.openBrowser(null);
        assertNull(shadowOf(game).getNextStartedActivity());

        ShadowGuardian.openBrowser("http://shop.example/offer");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://shop.example/offer"), view.getData());
    }

    @Test
    public void pauseGoesHomeAndTheAppCanBeSentToTheBack()
    {
        ShadowGuardian game = Launcher.startGame(false);
        // Pause must start an intent with the home category, and sendAppToBackground must move the
        // task to the back.
        ShadowGuardian.Pause();
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        ShadowGuardian.sendAppToBackground();
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void exitReleasesSensorsAndThePhoneListenerAndKillsTheProcess()
    {
        ShadowGuardian game = Launcher.startGame(false);
        SensorManager sensors = (SensorManager) game.getSystemService("sensor");
        // The game resumed before the sensor existed, so it is paused and resumed again with the
        // accelerometer present, giving Exit a listener to remove.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Launcher.controller.pause().resume();
        TelephonyManager phone = (TelephonyManager) game.getSystemService("phone");
        EngineTrace trace = new EngineTrace();

        ShadowGuardian.Exit();

        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // A ringing call after Exit must reach no engine callback, which shows that the phone
        // listener was removed.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(List.of(), trace.calls());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(ShadowGuardian.instance);
    }

    @Test
    public void wifiSwitchesWhileTheGameRunsAndNotAfterItStops()
    {
        ShadowGuardian game = Launcher.startGame(false);
        ShadowGuardian.enableWifi(1);
        assertEquals(1, ShadowGuardian.isWifiEnabled());
        ShadowGuardian.enableWifi(0);
        assertEquals(0, ShadowGuardian.isWifiEnabled());

        Launcher.controller.pause().stop();
        // The last enableWifi call left Wi-Fi off, so Wi-Fi still being off shows that the call
        // made after stop was ignored.
        ShadowGuardian.enableWifi(1);
        assertFalse(((WifiManager) game.getSystemService("wifi")).isWifiEnabled());
    }

    @Test
    public void phoneLanguageMapsTheLocaleToTheGameLanguage()
    {
        // The default locale is JVM-wide, so it is saved here and restored in finally for the
        // tests that follow.
        Locale before = Locale.getDefault();
        String[][] cases = { { "fr", "FR", "1" }, { "de", "DE", "4" }, { "it", "IT", "3" }, { "es", "ES", "2" },
                { "ja", "JP", "6" }, { "pt", "BR", "5" }, { "pt", "PT", "0" }, { "nl", "NL", "0" }, { "en", "GB", "0" } };
        try
        {
            for (String[] c : cases)
            {
                Locale.setDefault(new Locale(c[0], c[1]));
                // pt_BR and pt_PT must give different codes. Only the listed locales map to a
                // non-zero code, and nl_NL and en_GB give 0. The message names the failing locale.
                assertEquals(c[0] + "_" + c[1], Integer.parseInt(c[2]), ShadowGuardian.GetPhoneLanguage());
            }
        }
        finally
        {
            Locale.setDefault(before);
        }
    }

    @Test
    public void manufactureNamesEachKnownMakerAndGameplayIsTracked()
    {
        String[][] cases = { { "Motorola", "1" }, { "samsung", "2" }, { "HTC", "3" }, { "Sony Ericsson", "4" },
                { "SHARP", "5" }, { "Acme", "0" } };
        // Each case sets the maker and then starts the game again before reading the code. The
        // maker spellings differ in case ("samsung", "SHARP"), and an unknown maker gives 0.
        for (String[] c : cases)
        {
            ShadowBuild.setManufacturer(c[0]);
            Launcher.startGame(false);
            assertEquals(c[0], Integer.parseInt(c[1]), ShadowGuardian.getManufacture());
        }
        ShadowGuardian.IsInGameplay(1);
        assertTrue(ShadowGuardian.inGameplay);
        ShadowGuardian.IsInGameplay(0);
        assertFalse(ShadowGuardian.inGameplay);
    }

    @Test
    public void trackingInfoFillsTheTemplateWithoutSpacesAndSendsIt() throws Exception
    {
        ShadowBuild.setModel("Model X 2");
        Launcher.startGame(false);
        // Port 0 lets the system pick a free port on the loopback address, which the template is
        // then rewritten to use.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> requests = new ArrayList<>();
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // The handler records the method and the URI, then answers 204 with no body (length
            // -1).
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String template = ReflectionHelpers.getStaticField(ShadowGuardian.class, "trackingUrlTemplate");
        try
        {
            // The static template is swapped by reflection so that the request reaches the local
            // server. Spaces in the model must be removed ("Model X 2" becomes "ModelX2").
            ReflectionHelpers.setStaticField(ShadowGuardian.class, "trackingUrlTemplate",
                    template.replace("ingameads.studio.example", "127.0.0.1:" + server.getAddress().getPort()));
            // The request is checked after the server has stopped, so sendTrackingInfo must
            // complete the request before it returns.
            ShadowGuardian.sendTrackingInfo();
        }
        finally
        {
            // The original template is restored even on failure, since it is static and would leak
            // into later tests.
            ReflectionHelpers.setStaticField(ShadowGuardian.class, "trackingUrlTemplate", template);
            server.stop(0);
        }
        Locale locale = Locale.getDefault();
        assertEquals(List.of("GET /redir/hdloading.php?game=SGHP&country=" + locale.getCountry() + "&lg=" + locale.getLanguage()
                + "&ver=2.1&device=" + Build.MANUFACTURER + "_ModelX2&f=" + Build.VERSION.RELEASE + "&udid=GL_00&g_ver=106"), requests);

        ShadowLog.clear();
        // With the original template restored, the send is expected to fail and to log "No
        // Internet Available" as the second TRACKING entry.
        ShadowGuardian.sendTrackingInfo();
        assertEquals("No Internet Available", ShadowLog.getLogsForTag("TRACKING").get(1).msg);
    }
}
