/*
 * Loads game data as byte arrays for the native engine, either from Android raw resources by ID or
 * by a path name. Name lookups first map a path such as "data/Map.bin" to a drawable named
 * "data/res_map" and read it if one exists, otherwise they open the path from the APK assets. init
 * must run first, since it caches the Resources and AssetManager the lookups use, and destroy
 * drops them. One shared currentStream field carries the open stream into readAll, so readAll
 * reads whatever stream its caller opened last.
 */
package com.solsatra.android.GAND.GloftSGHP;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class GLResLoader
{
    /**
     * Set by init from GameRenderer.context; null before init and after destroy.
     */
    private static Resources resources;
    private static AssetManager assets;
    /**
     * Stream being read, shared with readAll; each reader sets it back to null after closing it.
     */
    private static InputStream currentStream;

    public static void destroy()
    {
    	resources = null;
        assets = null;
        currentStream = null;  
    }
    
    /**
     * Reads from currentStream until buf is full or the stream ends. Bytes past the end stay 0.
     */
    private static void readAll(byte[] buf) throws IOException
    {
        // Loops because a single read may return fewer bytes than requested; stops when the buffer
        // is full or read returns -1.
        int n = 0, r;
        while (n < buf.length && (r = currentStream.read(buf, n, buf.length - n)) > 0)
            n += r;
    }

    /**
     * Reads a whole raw resource through the given context; the buffer is sized from available(),
     * so the result is only as long as that value. Returns null on any failure.
     */
    public static byte[] getRawResource(int resId, Context context)
    {
        byte buf[];
        try
        {
        	currentStream = context.getResources().openRawResource(resId);
            buf = new byte[currentStream.available()];
            readAll(buf);
            currentStream.close();
            currentStream = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            buf = null;
        }
        return buf;
    }
    
    /**
     * Returns exactly count bytes starting at offset. Example: "./data/Map.bin" becomes
     * "data/Map.bin", file name "map", lookup "data/res_map"; when no such drawable exists the
     * asset "data/Map.bin" is read instead.
     */
    public static byte[] getResourceBytes(String resName, int offset, int count)
    {
        if (resName.startsWith(".//")) 
        {
             resName = resName.substring(3);
        } 
        else if (resName.startsWith("./")) 
        {
             resName = resName.substring(2);
        }
        
        resName = resName.trim();
        String fileName = resName.substring(resName.lastIndexOf('/') + 1).toLowerCase();
        // Cuts at the first dot, so "a.b.bin" becomes "a".
        final int dotIndex = fileName.indexOf('.');
        if (dotIndex != -1) 
        {
            fileName = fileName.substring(0, dotIndex);
        }
        // Packaged copies are looked up as "<dir>/res_<name>" drawables first
        final String lookupName = resName.substring(0, resName.lastIndexOf('/') + 1) + "res_" + fileName;
        
        // getIdentifier returns 0 when no resource has that name, which sends the lookup to the
        // asset path below.
        final int resID = resources.getIdentifier(lookupName, "drawable", GameRenderer.context.getPackageName());
        
    	currentStream = null;
        if(resID != 0)
        {
        	try
            {
	        	currentStream = resources.openRawResource(resID);
	        	if(currentStream != null)
	        	{
	        		final byte[] buf = new byte[count];
                    // skipBytes may skip fewer than offset bytes if the stream ends first, in
                    // which case the rest of the buffer stays 0.
                    new DataInputStream(currentStream).skipBytes(offset);
                    readAll(buf);
                    currentStream.close();
                    currentStream = null;
                    return buf;
	        	}
            }
        	catch(Exception e)
        	{
        		// A failing resource read returns null without falling back to assets.
        		return null;
        	}
        }
        
        try 
        {
        	// The buffer is exactly count bytes, and any bytes not read stay 0.
        	currentStream = assets.open(resName, AssetManager.ACCESS_RANDOM);
        	final byte[] buf = new byte[count];
            if (offset > 0) 
            {
            	new DataInputStream(currentStream).skipBytes(offset);
            }
            readAll(buf);
            currentStream.close();
            currentStream = null;
            return buf;
        }
        catch (Exception e) 
        {
        	return null;
        }
    }
    
    /**
     * Same as getRawResource, but uses the Resources cached by init instead of a passed context.
     */
    public static byte[] getResourceFull(int iResId) 
    {
    	byte buf[];
        try
        {
        	currentStream = resources.openRawResource(iResId);
            buf = new byte[currentStream.available()];
            readAll(buf);
            currentStream.close();
            currentStream = null;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            buf = null;
        }
        return buf;
    }

    /**
     * Same name mapping as getResourceBytes, but reads the whole file with the buffer sized by
     * available(); returns null when both lookups fail.
     */
    public static byte[] getResourceFull(String resName) {
        byte buf[];
        if (resName.startsWith(".//")) 
        {
        	resName = resName.substring(3);
        } 
        else if (resName.startsWith("./")) 
        {
        	resName = resName.substring(2);
        }
        
        resName = resName.trim();
        String fileName = resName.substring(resName.lastIndexOf('/') + 1).toLowerCase();
        final int dotIndex = fileName.indexOf('.');
        
        if (dotIndex != -1) 
        {
            fileName = fileName.substring(0, dotIndex);
        }
        
        final String lookupName = resName.substring(0, resName.lastIndexOf('/') + 1) + "res_" + fileName;
        final int resID = resources.getIdentifier(lookupName, "drawable", GameRenderer.context.getPackageName());
        
        currentStream = null;
        if(resID != 0) 
        {
            try 
            {
	            currentStream = resources.openRawResource(resID);
	            if(currentStream != null) 
	        	{
	            	buf = new byte[currentStream.available()];
	        	   	readAll(buf);
	        	   	currentStream.close();
	            	currentStream = null;
	                return buf;
	        	}
            } 
            catch (Exception ex) 
            {
            	return null;
            }
        }
        
        try 
        {
        	currentStream = assets.open(resName, AssetManager.ACCESS_RANDOM);
        	buf = new byte[currentStream.available()];
            readAll(buf);
            currentStream.close();
            currentStream = null;
        } 
        catch (Exception ex) 
        {
        	ex.printStackTrace();
            buf = null;
        }
        return buf;
    }

    /**
     * Length of the named file from available(), using the same resource-then-asset lookup; 0 when
     * neither opens.
     */
    public static int getResourceLength(String resName) {
        int res = 0;
        if (resName.startsWith(".//")) 
        {
        	resName = resName.substring(3);
        } 
        else if (resName.startsWith("./")) 
        {
        	resName = resName.substring(2);
        }
        
        resName = resName.trim();
        String fileName = resName.substring(resName.lastIndexOf('/') + 1).toLowerCase();
        final int dotIndex = fileName.indexOf('.');
        
        if (dotIndex != -1) 
        {
            fileName = fileName.substring(0, dotIndex);
        }
        
        final String lookupName = resName.substring(0, resName.lastIndexOf('/') + 1) + "res_" + fileName;
        final int resID = resources.getIdentifier(lookupName, "drawable", GameRenderer.context.getPackageName());
        
        currentStream = null;
        if (resID != 0) 
        {
            try {
	            currentStream = resources.openRawResource(resID);
	            if (currentStream != null) 
	        	{
	                res = currentStream.available();
	                currentStream.close();
	                currentStream = null;
	                return res;
	        	}
            } 
            catch (Exception ex) 
            {
            	return 0;
            }
        }
        
        try 
        {
        	// Streaming access, since only the length is needed.
        	currentStream = assets.open(resName, AssetManager.ACCESS_STREAMING);
            res = currentStream.available();
            currentStream.close();
            currentStream = null;
        } 
        catch (Exception ex) 
        {
        	res = 0;
        }
        return res;
    }

    /**
     * Returns null instead of throwing when the ID has no string resource.
     */
    public static String getString(int id , Context context)
    {
        String text;
        
        try
        {
        	text = context.getResources().getString(id);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            text = null;
        }
        return text;
    }

    /**
     * GameRenderer.context must already be set, which the GameRenderer constructor does; native
     * init runs before the caches are filled.
     */
    static void init()
    {
    	nativeInit();
        resources = GameRenderer.context.getResources();
        assets = GameRenderer.context.getAssets();
        currentStream = null;
    }
    
    public static native void nativeInit();
}
