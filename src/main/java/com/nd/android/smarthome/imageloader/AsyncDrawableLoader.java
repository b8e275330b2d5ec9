/*
 * Returns theme icons from a shared soft-reference cache, then from a PNG in the icons directory,
 * or else returns null while a pooled DrawableFetchTask downloads the icon. A DrawableHandler
 * later passes the downloaded icon to the caller's DrawableCallback. The static cache is keyed by
 * marketUrl and is also filled by the fetch task; release stops the pool.
 */
package com.nd.android.smarthome.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.webconnect.model.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncDrawableLoader
{
    /**
     * Maps marketUrl to a SoftReference of the Drawable; the garbage collector can clear entries,
     * so a hit may still yield null.
     */
    static Map drawableCache;
    /**
     * Runs at most five downloads at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    
    public AsyncDrawableLoader()
    {
        // Every new loader starts with an empty shared cache. The pool threads fill it while the UI
        // thread reads it.
        drawableCache = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Returns null when the URL is malformed or reading fails, after finally has closed the
     * stream; callers treat null as a failed load.
     */
    static Drawable loadDrawableFromUrl(String url)
    {
        InputStream stream = null;
        try
        {
            stream = HttpUtils.openStream(url);
            return Drawable.createFromStream(stream, "src");
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(stream != null)
            {
                try
                {
                    stream.close();
                }
                catch(IOException e)
                {
                }
            }
        }
        return null;
    }

    public final Drawable getDrawable(ThemeItem item, DrawableCallback callback)
    {
    	SoftReference reference = null;
    	// Look the image up in the cache first
        String key = item.marketUrl;
        reference = (SoftReference)drawableCache.get(key);
        if(reference != null)
        {
            Drawable d = (Drawable)reference.get();
            if(d != null)
            	// Got it from cache
                return d;
        }

        // Try the icon file saved on disk, else load it asynchronously
    	Drawable drawable = null;
    	// Example: key x with iconsDir /a/icons/ gives /a/icons/x.png; no separator is added, so
    	// the directory string has to end with one.
    	String path = new StringBuilder(String.valueOf(AppEnvironment.iconsDir)).append(key).append(".png").toString();
    	drawable = isInsideIconsDir(path) ? Drawable.createFromPath(path) : null;
    	
    	if (drawable != null)
    	{
    		reference = new SoftReference(drawable);
    		drawableCache.put(key, reference);
    	}
    	else
    	{
	        // The no-argument Handler constructor binds to the calling thread's Looper, so the
	        // callback later runs on this thread, which must have a Looper.
	        Handler handler = new DrawableHandler(this, callback, item);
	        // Each miss schedules its own fetch, even for a key already being fetched; after
	        // release the executor rejects new tasks.
	        executor.execute(new DrawableFetchTask(this, item, handler));    
	        drawable = null;
    	}
        return drawable;
    }

    public final void release()
    {
    	executor.shutdown();
    }

    private static boolean isInsideIconsDir(String path)
    {
        try
        {
            String base = new File(String.valueOf(AppEnvironment.iconsDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve any .. in the key first; the added separator keeps
            // /a/icons2/x.png from matching base /a/icons. An IOException yields false.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
