/*
 * Hosts the game: it creates a GameGLSurfaceView and loads a native library in its static
 * initializer. It passes key, sensor, slide-out, pause and resume events to native methods. Much
 * of the state sits in static fields filled by onCreate and onResume, so static helpers called
 * from elsewhere can reach the running instance, the device strings and the system managers. These
 * helpers launch the IGP and GLLive screens, send tracking, record trophies, toggle Wi-Fi and
 * return license bytes. onCreate may hand off to the installer or the intro video and finish
 * early, and then nothing after those checks is set up on that launch. Sensors and Wi-Fi are
 * acquired in onResume and released in onStop, and Exit tears everything down and kills the
 * process.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.solsatra.android.GAND.GloftSGHP.DRM.Gloft.GloftDRM;
import com.solsatra.android.GAND.GloftSGHP.GLUtils.Device;
import com.solsatra.android.GAND.GloftSGHP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftSGHP.installer.GameInstaller;
import com.solsatra.android.GAND.GloftSGHP.installer.utils.Tracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

public class ShadowGuardian extends Activity
    implements SensorListener, android.view.SurfaceHolder.Callback, android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    /**
     * Set in onCreate and cleared by Exit; Exit, sendAppToBackground, d and dc read it, so
     * onCreate must have run first.
     */
    public static ShadowGuardian instance = null;
    public static ActivityManager activityManager = null;
    /**
     * Static so that Exit can drop it; onTouchEvent returns false once it is null.
     */
    private static GLSurfaceView glView;
    private SensorManager sensorManager;
    /**
     * Set through IsInGameplay and read by onConfigurationChanged to decide whether to send the
     * touch sequence.
     */
    public static boolean inGameplay = false;
    /**
     * True when the configuration reports navigation not hidden. It is recomputed in onCreate and
     * onConfigurationChanged and passed to native code as 1 or 0.
     */
    public static boolean isSlideOut = true;
    /**
     * Fetched in onResume only when null and cleared in onStop, so enableWifi does nothing while
     * the activity is stopped.
     */
    private static WifiManager wifiManager = null;
    public static boolean globalFlag = false;
    public static boolean sharedFlag = false;
    private static boolean isMotorola = false;
    private static GloftDRM gloftDrm = null;
    /**
     * deviceId, deviceModelName and firmwareVersion are filled in onCreate and substituted into
     * the tracking URL by sendTrackingInfo.
     */
    private static String deviceId = null;
    private static String deviceModelName = null;
    private static String firmwareVersion = null;
    private static String gameCode = "SGHP";
    /**
     * Sent to GLiveMain as the gginame extra by launchGLLive.
     */
    private static String gameId = "YOUR_GAME_ID";
    private static String igpVersion = "2.1";
    /**
     * sendTrackingInfo replaces each #NAME# placeholder and then strips every space from the
     * result.
     */
    private static String trackingUrlTemplate = "http://ingameads.studio.example/redir/hdloading.php?game=#GAME#&country=#COUNTRY#&lg=#LANG#&ver=#IGP_VERSION#&device=#DEVICE#&f=#FIRMWARE#&udid=#ID#&g_ver=#VERSION#";
    private static boolean localFlag = false;
    /**
     * Last language passed to launchIGP and launchGLLive, after negatives are clamped to 0.
     */
    private static int igpLanguage = 0;
    private static int gLiveLanguage = 0;
    static boolean packageFlag = false;
    public static boolean runtimeFlag = false;
    static int sharedCounter = 0;
    public static boolean pendingFlag = false;
    public static boolean mediaPlayerInitialized = false;
    public static boolean touchReleased = false;
    public static boolean noTouchSent = false;
    public static boolean windowFocused = false;
    private static TelephonyManager telephonyManager = null;
    /**
     * Lower-cased Build values set in onCreate; they are empty before then, so getManufacture
     * returns 0 at that point.
     */
    private static String manufacturer = "";
    private static String model = "";
    private static String product = "";
    /**
     * Makes onUserInteraction configure the touchpad only on its first call for this instance.
     */
    private boolean touchpadConfigured;
    public int instanceValue;
    public int currentKey;
    /**
     * Created in the constructor and registered for call-state changes in onCreate; Exit
     * unregisters it with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Set by onAccuracyChanged: true only for high or medium accuracy, false for anything lower.
     */
    private boolean isAccurate;

    public ShadowGuardian()
    {
        touchpadConfigured = false;
        instanceValue = 0;
        phoneStateListener = new GamePhoneStateListener(this);
        isAccurate = false;
    }

    /**
     * Tears down in order: it sends the task back, unregisters sensors and the phone listener, and
     * clears the statics. It then kills its own process rather than finishing the activity. It
     * dereferences instance throughout, so it needs a live activity.
     */
    public static void Exit()
    {
        glView = null;
        sendAppToBackground();
        if(instance.sensorManager != null)
        {
            instance.sensorManager.unregisterListener(instance);
            instance.sensorManager = null;
        }
        wifiManager = null;
        try
        {
            if(telephonyManager != null)
                telephonyManager.listen(instance.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        catch(Exception e) { }
        telephonyManager = null;
        instance = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static long GetCurrentTime()
    {
        // Wall-clock milliseconds, logged on every call.
        long currentTime = System.currentTimeMillis();
        Log.d("MediaPlaylist", "GetCurrentTime: " + currentTime);
        return currentTime;
    }

    /**
     * Maps the ISO 3 language code to the engine's index: eng 0, fra 1, spa 2, ita 3, deu 4, jpn
     * 6, and por or bra 5 only when the ISO 3 country is BRA. For example Portuguese with country
     * PRT gives 0, and any unlisted language also gives 0.
     */
    public static int GetPhoneLanguage()
    {
        Locale locale = Locale.getDefault();
        String currentLang = locale.getISO3Language();
        String currentCountry = locale.getISO3Country();
        System.out.println("+++++++++++ currentLang : " + currentLang + "+++++++++++++");
        System.out.println("+++++++++++ m_ISO3_country : " + currentCountry + "+++++++++++++");
        int currentLanguageIdx = 0;
        if(!currentLang.equals("eng"))
            if(currentLang.equals("fra"))
                currentLanguageIdx = 1;
            else
            if(currentLang.equals("deu"))
                currentLanguageIdx = 4;
            else
            if(currentLang.equals("ita"))
                currentLanguageIdx = 3;
            else
            if(currentLang.equals("spa"))
                currentLanguageIdx = 2;
            else
            if(currentLang.equals("jpn"))
                currentLanguageIdx = 6;
            else
            if(currentLang.equals("bra") || currentLang.equals("por"))
                if(currentCountry.compareToIgnoreCase("BRA") == 0)
                    currentLanguageIdx = 5;
                else
                    currentLanguageIdx = 0;
            else
                currentLanguageIdx = 0;
        System.out.println("+++++++++++ langIdx : " + currentLanguageIdx + "+++++++++++++");
        return currentLanguageIdx;
    }

    public static void IsInGameplay(int status)
    {
        // Only status 1 sets the flag; any other value clears it.
        inGameplay = status == 1;
    }

    private static boolean IsSlideOut(Configuration newConfig)
    {
        // Only NAVIGATIONHIDDEN_NO gives true; YES and UNDEFINED both give false.
        return newConfig.navigationHidden == Configuration.NAVIGATIONHIDDEN_NO;
    }

    /**
     * Does not call nativePause; it starts the home screen from the renderer's context, which
     * sends this game to the background.
     */
    public static void Pause()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        GameRenderer.context.startActivity(intent);
    }

    /**
     * Initialises tracking with this activity's telephony service and then reports a launch;
     * instance must be set.
     */
    public static void d()
    {
        Tracking.init((TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE));
        Tracking.onLaunchGame();
    }

    /**
     * Returns the running activity, and still returns null after logging an error when there is
     * none.
     */
    public static Activity da()
    {
        if(instance == null)
            Log.d("DRM", "Fatal Error");
        return instance;
    }

    /**
     * Returns the igli raw resource, or the device data bytes when the loader returns null; the
     * device data is read either way.
     */
    public static byte[] db()
    {
        byte res[] = Device.getDeviceData();
        byte buf[] = GLResLoader.getResourceFull(R.raw.igli);
        // fall back to the device data when the resource is missing
        if(buf == null)
            buf = res;
        return buf;
    }

    /**
     * Creates the GloftDRM helper on first use and returns the license string's bytes. If fetching
     * or encoding the license throws, the device data bytes read beforehand are returned instead.
     */
    public static byte[] dc()
    {
        if(gloftDrm == null)
            gloftDrm = new GloftDRM(instance);
        byte drmBytes[] = Device.getDeviceData();
        String drm = null;
        try
        {
            drm = gloftDrm.getLicenseData();
            drmBytes = drm.getBytes();
        }
        catch(Exception e) { }
        return drmBytes;
    }

    /**
     * Any non-zero argument enables Wi-Fi and zero disables it; it does nothing while the manager
     * is unset and swallows errors.
     */
    public static void enableWifi(int enable)
    {
        try
        {
            if(wifiManager != null)
            {
                if(enable != 0)
                    wifiManager.setWifiEnabled(true);
                else
                    wifiManager.setWifiEnabled(false);
            }
        }
        catch(Exception e) { }
    }

    /**
     * Returns 1 to 5 for the first manufacturer substring that matches, in a fixed order, or 0 for
     * none. The key handlers fire the camera interrupt only for code 3.
     */
    public static int getManufacture()
    {
        if(manufacturer.indexOf("motorola") != -1)
            return 1;
        if(manufacturer.indexOf("samsung") != -1)
            return 2;
        if(manufacturer.indexOf("htc") != -1)
            return 3;
        if(manufacturer.indexOf("sony") != -1)
            return 4;
        return manufacturer.indexOf("sharp") == -1 ? 0 : 5;
    }

    public static boolean isNeedGcOnFrame()
    {
        return false;
    }

    public static int isWifiEnabled()
    {
        // Returns 1 or 0 and reads wifiManager directly, so it relies on onResume having set it.
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    /**
     * Negative languages clamp to 0; the intent carries the language and the game id and is
     * started from the renderer's context.
     */
    public static void launchGLLive(int lang)
    {
        System.out.println("ShadowGuardian::launchGLLive start");
        if(lang < 0)
            lang = 0;
        gLiveLanguage = lang;
        Intent intent = new Intent(GameRenderer.context, GLiveMain.class);
        intent.putExtra("language", lang);
        intent.putExtra("gginame", gameId);
        GameRenderer.context.startActivity(intent);
        System.out.println("ShadowGuardian::launchGLLive end");
    }

    /**
     * Same clamping as launchGLLive; only the language is passed to IGPActivity.
     */
    public static void launchIGP(int lang)
    {
        if(lang < 0)
            lang = 0;
        igpLanguage = lang;
        Intent intent = new Intent(GameRenderer.context, IGPActivity.class);
        intent.putExtra("language", lang);
        GameRenderer.context.startActivity(intent);
    }

    /**
     * These native methods bind to the library loaded by the static block at the end of the class.
     */
    private static native void nativeAccelerator(float x, float y, float z);

    private static native int nativeCanInterrupt();

    public static native void nativeGetInfo(String country, String id, String device, String firmware, String manufacturer,
            String model, String product);

    public static native void nativeInit();

    public static native void nativeIsSlideOut(int slideOut);

    public static native void nativeNoTouch(int noTouch);

    public static native void nativeOnExitGLLive();

    public static native void nativeOnExitIGP();

    public static native void nativeOnKeyDown(int keyCode);

    public static native void nativeOnKeyUp(int keyCode);

    private static native void nativeOrientation(float x, float y, float z);

    public static native void nativePause();

    public static native void nativeResume();

    public static native void nativeSetCamIntterupt();

    /**
     * Records one earned trophy in a text file holding one integer per line. Every slot starts at
     * 127, existing lines overwrite slots from the top, the chosen slot becomes 1 and the whole
     * array is rewritten. For example, with 3 trophies, no file and index 1, the file becomes 127,
     * 1, 127. Out-of-range indexes return before any file access, and I/O errors are swallowed.
     */
    public static void notifyTrophy(int trophyIndex)
    {
        BufferedReader reader = null;
        FileWriter writer = null;
        int trophyLen = GLiveMain.trophies.length;
        System.out.println("++++++++ ShadowGuardian:notifyTrophy(int trophyIndex):: trophyIndex = " + trophyIndex + " ; trophyLen = " + trophyLen + " +++++++++");
        if(trophyIndex < 0 || trophyIndex >= trophyLen)
            return;
        try
        {
            int trophies[] = new int[trophyLen];
            for(int i = 0; i < trophies.length; i++)
                trophies[i] = 127;

            File f = new File("/sdcard/studio/games/GameSGHP/androidTrophy.dat");
            if(f.exists())
            {
                int idx = 0;
                reader = new BufferedReader(new FileReader("/sdcard/studio/games/GameSGHP/androidTrophy.dat"));
                // Fills consecutive slots, one parsed line each, while the reader reports data
                // ready.
                for(; reader.ready(); idx++)
                    trophies[idx] = Integer.parseInt(reader.readLine());

                reader.close();
            } else
            {
                f.createNewFile();
            }
            trophies[trophyIndex] = 1;
            // false truncates the file so the full array replaces the old content instead of being
            // appended.
            writer = new FileWriter(f, false);
            for(int i = 0; i < trophies.length; i++)
            {
                writer.append(String.valueOf(trophies[i]));
                writer.append('\n');
            }

            writer.flush();
            writer.close();
        }
        catch(Exception e) { }
        finally
        {
            // Closing again is harmless, so both are closed here whichever step threw.
            try
            {
                if(reader != null)
                    reader.close();
                if(writer != null)
                    writer.close();
            }
            catch(Exception e) { }
        }
    }

    public static void openBrowser(String url)
    {
        // Null or empty URLs are ignored; a failure to start the viewer is only printed.
        if(url != null && url.length() > 0)
            try
            {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                GameRenderer.context.startActivity(it);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
    }

    private static native boolean processTouchpadAsPointer(int mode, ViewParent viewRoot, boolean enable);

    public static void sendAppToBackground()
    {
        // Moves the whole task behind other tasks without finishing it; needs instance set.
        instance.moveTaskToBack(true);
    }

    /**
     * Fills the template and sends one GET synchronously on the caller's thread with a one-second
     * connect timeout. Reading the status code sends the request, and nothing else of the response
     * is used. An unknown host is logged as no internet; any other error is printed.
     */
    public static void sendTrackingInfo()
    {
        try
        {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            Log.d("TRACKING", "Locale: " + locale + " lang: " + lang + " country: " + country);
            // The version placeholder is fixed to 106; removing spaces afterwards cleans model
            // names such as "X Y" into "XY".
            String url = trackingUrlTemplate.replace("#GAME#", gameCode).replace("#COUNTRY#", country).replace("#LANG#", lang).replace("#VERSION#", "106").replace("#DEVICE#", deviceModelName).replace("#FIRMWARE#", firmwareVersion).replace("#ID#", deviceId).replace("#IGP_VERSION#", igpVersion).replace(" ", "");
            URL serverUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)serverUrl.openConnection();
            connection.setConnectTimeout(1000);
            connection.setRequestMethod("GET");
            connection.getResponseCode();
            connection.disconnect();
            Log.d("TRACKING", "Server request: " + url);
        }
        catch(UnknownHostException e)
        {
            Log.e("TRACKING", "No Internet Available");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy)
    {
        // Only high or medium accuracy counts as accurate; low or unreliable accuracy clears the
        // flag.
        if(accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
            isAccurate = true;
        else
            isAccurate = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputes the slide-out state and passes it to native code. If navigation became hidden
        // during gameplay, it sends three touch events at the same point, with first arguments 1,
        // 2, then 0.
        isSlideOut = IsSlideOut(newConfig);
        System.out.println("ShadowGuardian::onConfigurationChanged" + isSlideOut);
        nativeIsSlideOut(isSlideOut ? 1 : 0);
        if(!isSlideOut && inGameplay)
        {
            GameGLSurfaceView.nativeOnTouch(1, 427, 1, 0);
            GameGLSurfaceView.nativeOnTouch(2, 427, 1, 0);
            GameGLSurfaceView.nativeOnTouch(0, 427, 1, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i("Game", "------- Game::onCreate(), SUtils ------");
        // Set before the hand-offs below, so static helpers see an instance even when this launch
        // finishes early.
        instance = this;
        activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // While the installer has not started, start it and finish this activity; if starting it
        // throws, fall through and continue.
        if(!GameInstaller.sbStarted)
        {
            Log.i("Game", "------- Game::onCreate(), start installer ------");
            try
            {
                Intent i = new Intent();
                i.setClassName(getPackageName(), getPackageName() + ".installer.GameInstaller");
                startActivity(i);
                finish();
                return;
            }
            catch(Exception e) { }
        }
        // Same hand-off for the intro video while MyVideoView reports 0; the video path goes in
        // the video_name extra.
        if(MyVideoView.isVideoCompleted() == 0)
        {
            Log.i("Game", "------- Game::onCreate(), start video ------");
            try
            {
                Intent i = new Intent();
                i.setClassName(getPackageName(), getPackageName() + ".MyVideoView");
                i.putExtra("video_name", "/sdcard/studio/games/GameSGHP/video/logo.mp4");
                startActivity(i);
                finish();
                return;
            }
            catch(Exception e) { }
        }
        // Lower-cased copies feed getManufacture and isMotorola; the raw Build strings go to
        // native code below.
        manufacturer = Build.MANUFACTURER.toLowerCase();
        model = Build.MODEL.toLowerCase();
        product = Build.PRODUCT.toLowerCase();
        if(manufacturer.indexOf("motorola") != -1)
            isMotorola = true;
        else
            isMotorola = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.out.println(" ------------ mGLView = new GameGLSurfaceView(this); -------- ");
        glView = new GameGLSurfaceView(this);
        setContentView(glView);
        String country = Locale.getDefault().getCountry();
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Calls pause and resume the engine.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // getDeviceId may return null, hence the GL_00 fallback below.
        deviceId = telephonyManager.getDeviceId();
        deviceModelName = Build.MANUFACTURER + "_" + Build.MODEL;
        firmwareVersion = Build.VERSION.RELEASE;
        if(deviceId == null)
            deviceId = "GL_00";
        nativeGetInfo(country, deviceId, deviceModelName, firmwareVersion, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
        Log.i("SHADOW", "Country = " + country);
        Log.i("SHADOW", "Device ID = " + deviceId);
        Log.i("SHADOW", "Version Release = " + firmwareVersion);
        Log.i("SHADOW", "Manufacturer = " + manufacturer);
        Log.i("SHADOW", "Model = " + model);
        Log.i("SHADOW", "Product = " + product);
        // The volume keys control game audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SUtils.setContext(this);
        GLResLoader.init();
        GLMediaPlayer.init();
        Device.init();
        // The activity registers for the GL view's surface and layout callbacks; its
        // implementations here only log.
        glView.getHolder().addCallback(this);
        glView.requestFocus();
        glView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Checks that MotionEvent.getSource exists: on a platform without it the call raises a
        // LinkageError, which disables external input in GameGLSurfaceView.
        try
        {
            System.out.println("motionEventHasSource try-----:");
            MotionEvent motionevent = MotionEvent.obtain(1L, 1L, MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
            motionevent.getSource();
            GameGLSurfaceView.externalInputEnabled = true;
        }
        catch(LinkageError e)
        {
            System.out.println("motionEventHasSource catch-----:");
            GameGLSurfaceView.externalInputEnabled = false;
        }
        // Sets the initial slide-out state, since onConfigurationChanged fires only on later
        // changes.
        isSlideOut = IsSlideOut(getResources().getConfiguration());
        System.out.println("ShadowGuardian::onConfigurationChanged" + isSlideOut);
        nativeIsSlideOut(isSlideOut ? 1 : 0);
    }

    @Override
    protected void onDestroy()
    {
        Log.i("Game", "****************onDestroy()");
        phoneStateListener = null;
        // The getMethod lookup checks that killBackgroundProcesses exists before calling it; a
        // missing method or missing permission is ignored.
        try
        {
            ActivityManager.class.getMethod("killBackgroundProcesses", new Class[] {
                String.class
            });
            activityManager.killBackgroundProcesses(getApplication().getPackageName());
        }
        catch(SecurityException e) { }
        catch(NoSuchMethodException e) { }
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout()
    {
        System.out.println("--------------------------------onGlobalLayout:");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e)
    {
        // Volume keys return false so the system adjusts the music stream. The camera key also
        // returns false, after the native camera interrupt for manufacturer code 3. Menu and
        // search start tracking so that onKeyLongPress can fire, then fall through to native.
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return false;

        case KeyEvent.KEYCODE_VOLUME_UP:
            return false;

        case KeyEvent.KEYCODE_CAMERA:
            if(getManufacture() == 3)
                nativeSetCamIntterupt();
            return false;

        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
            e.startTracking();
            break;
        }
        // Scan code 305 is forwarded as key code 6 whatever key code it arrived with; every
        // forwarded key is consumed.
        if(e.getScanCode() == 305)
            keyCode = 6;
        System.out.println("keycode=" + keyCode + " input=" + e);
        nativeOnKeyDown(keyCode);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent e)
    {
        // Only volume and camera long presses go back to the system; other long presses are
        // consumed without reaching native code.
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return false;

        case KeyEvent.KEYCODE_VOLUME_UP:
            return false;

        case KeyEvent.KEYCODE_CAMERA:
            if(getManufacture() == 3)
                nativeSetCamIntterupt();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Same pass-through keys and scan code 305 remap as onKeyDown, so native code gets
        // matching up and down codes.
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return false;

        case KeyEvent.KEYCODE_VOLUME_UP:
            return false;

        case KeyEvent.KEYCODE_CAMERA:
            if(getManufacture() == 3)
                nativeSetCamIntterupt();
            return false;
        }
        if(event.getScanCode() == 305)
            keyCode = 6;
        nativeOnKeyUp(keyCode);
        return true;
    }

    @Override
    public void onLowMemory()
    {
        Log.e("SHADOW", "System is running low on memory, forced exit is expected!");
    }

    @Override
    protected void onPause()
    {
        System.out.println("============= ShadowGuardian :: onPause() =============");
        // Blocks the UI thread, polling every 20 ms, until native code reports it can be
        // interrupted; only then are the activity and GL view paused.
        while(nativeCanInterrupt() == 0) 
            try
            {
                Thread.sleep(20L);
            }
            catch(Exception e) { }
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        System.out.println("============= ShadowGuardian :: onResume() 111111111 =============");
        super.onResume();
        glView.onResume();
        // Both managers are reacquired on every resume because onStop drops them.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // If orientation fails to register, it is explicitly unregistered, leaving only the
        // accelerometer.
        sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        if(!sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME))
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ORIENTATION);
        if(wifiManager == null)
            wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean onSearchRequested()
    {
        return false;
    }

    @Override
    public void onSensorChanged(int sensor, float values[])
    {
        // Synchronized on the activity; accelerometer and orientation readings go to native code
        // as x, y, z, and other sensors are ignored.
        synchronized(this)
        {
            if(sensor == SensorManager.SENSOR_ACCELEROMETER)
                nativeAccelerator(values[0], values[1], values[2]);
            else
            if(sensor == SensorManager.SENSOR_ORIENTATION)
                nativeOrientation(values[0], values[1], values[2]);
        }
        return;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // Unregisters every sensor listener and drops the Wi-Fi manager, undoing onResume.
        if(sensorManager != null)
        {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        wifiManager = null;
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        System.out.println("ShadowGuardian::touch event");
        if(glView == null)
            return false;
        // Only touchpad-sourced events go to the GL view's key-touch handler, but every event is
        // reported as handled while the view exists.
        if(InputDevice.SOURCE_TOUCHPAD == event.getSource())
            ((GameGLSurfaceView)glView).handleKeyTouch(event);
        return true;
    }

    @Override
    public void onUserInteraction()
    {
        System.out.println("onUserInteraction 00000000 ");
        // Runs once per instance: it asks native code to treat the touchpad as a pointer through
        // the decor view's parent. The flag is set even after failure or an exception, so it is
        // never retried.
        if(touchpadConfigured)
            return;
        System.out.println("onUserInteraction 1111111111 ");
        System.out.println("setProcessToucpadAsPointer");
        try
        {
            Window w = getWindow();
            View root = w.getDecorView().getRootView();
            if(root != null)
            {
                ViewParent viewRoot = root.getParent();
                if(viewRoot != null)
                    if(processTouchpadAsPointer(0, viewRoot, true))
                        System.out.println("success processTouchpadAsPointer");
                    else
                        System.out.println("failure processTouchpadAsPointer");
            } else
            {
                System.out.println("root is null");
            }
        }
        catch(Exception e)
        {
            System.out.println("Unable to set processTouchpadAsPointer: " + e);
        }
        touchpadConfigured = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        System.out.println("--------------------------------surfaceChanged: width:" + w + "  height" + h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        System.out.println("--------------------------------surfaceCreated:");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        System.out.println("--------------------------------surfaceDestroyed:");
    }

    static 
    {
        // Runs once at class load, before any native method can be called; one specific model
        // string selects its own library and all others load the default.
        if(android.os.Build.MODEL.toLowerCase().equals("lg-su660"))
            System.loadLibrary("shadowguardian_su660");
        else
            System.loadLibrary("shadowguardian");
    }
}
