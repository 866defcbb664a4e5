/*
 * Bridges a GLSurfaceView to the native engine: the constructor records the context and a screen
 * size, onSurfaceCreated waits for the view's measured size and starts the engine,
 * onSurfaceChanged forwards resizes, and onDrawFrame renders each frame. The size handed to the
 * engine comes from the default display, or from a WIDTHxHEIGHT override file whose values are
 * sorted into larger and smaller dimension.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.Display;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer 
{
    /**
     * Both stamps are set to the same wall-clock time after each rendered frame.
     */
    private static long lastFrameMillis;
  	private static long previousFrameMillis;
    private static int maxDimension;
    private static int minDimension;
    public static Context context;
    
    // Reads an optional "WIDTHxHEIGHT" override from external storage
    private void customResolution()
	{
		// Example: a first line "800x480" or "480x800" gives max 800 and min 480. A missing file,
		// a line without 'x' or a parse error keeps the display size, since both fields are
		// assigned only after both numbers parse.
		BufferedReader reader = null;
		File resFile = new File(Environment.getExternalStorageDirectory(), "solsatra/games/GloftSGHP/fbl.txt");
		if (!resFile.exists())
			return;

		try 
		{
			reader = new BufferedReader(new FileReader(resFile));
			String readLine = reader.readLine();
			if (!readLine.contains("x"))
				return;
				
			final String[] dimensions = readLine.split("x");
			final int width = Integer.parseInt(dimensions[0]);
			final int height = Integer.parseInt(dimensions[1]);
			
			maxDimension = (width > height) ? width : height;
			minDimension = (width <= height) ? width : height;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		} 
		finally 
		{
			if (reader != null) 
			{
			   	try 
			   	{
			   		reader.close();
			   	} 
			   	catch (IOException e) 
			   	{
			   		e.printStackTrace();
			   	}
			}
		}
	}
    
    /**
     * Sets the static context that GLResLoader and GLMediaPlayer read, so a renderer must be built
     * before GLResLoader.init runs.
     */
    public GameRenderer(final Context context)
    {
    	GameRenderer.context = context;
    	final Display display = ShadowGuardian.instance.getWindowManager().getDefaultDisplay();
    	// Width and height are taken as given here; only the override file sorts them.
    	maxDimension = display.getWidth();
    	minDimension = display.getHeight();
    		
    	customResolution();
    }
    
    @Override
    public void onDrawFrame(final GL10 gl) 
    {
    	nativeRender();
    	lastFrameMillis = previousFrameMillis = System.currentTimeMillis();
   	}

    @Override
    public void onSurfaceChanged(final GL10 gl, final int w, final int h) 
    {
    	nativeResize(w, h);
	}

    private static native void nativeRender();
    private static native void nativeResize(int w, int h);
    private static native void nativeInit(int m_uiManufacture, int w, int h, int lang);
    private static native void nativeDone();

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) 
    {
		// Blocks the GL thread in 50 ms steps while either GameGLSurfaceView size is still -1.
		while(GameGLSurfaceView.viewWidth == -1 || GameGLSurfaceView.viewHeight == -1)
	    {
			try 
			{
				Thread.sleep(50);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	    }
				
		System.out.println("Calling nativeInit(ShadowGuardian.getManufacture(), m_iWidth, m_iHeight, ShadowGuardian.GetPhoneLanguage())");
		// The engine starts with the stored dimensions rather than the surface size, and
		// ShadowGuardian's native init follows it.
		nativeInit(ShadowGuardian.getManufacture(), maxDimension, minDimension, ShadowGuardian.GetPhoneLanguage());
		ShadowGuardian.nativeInit();
    }
}
