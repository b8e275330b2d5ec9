/*
 * Downloads one item's icon by iconUrl on a pool thread, stores it in the loader's shared cache
 * under marketUrl, saves it as a PNG for later getDrawable calls, then sends it to the handler.
 * When the download yields null nothing is cached, saved or sent, so the callback only fires for a
 * loaded icon.
 */
package com.nd.android.smarthome.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.webconnect.model.ThemeItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

final class DrawableFetchTask
    implements Runnable
{
    private final ThemeItem request;
    private final Handler handler;
    private AsyncDrawableLoader loader;

    DrawableFetchTask(AsyncDrawableLoader loader, ThemeItem request, Handler handler)
    {
        this.loader = loader;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // Download the icon.
        Drawable drawable = AsyncDrawableLoader.loadDrawableFromUrl(request.iconUrl);
        if(drawable != null)
        {
            // Caching before the disk write lets getDrawable calls made during the write find the
            // icon in memory.
            AsyncDrawableLoader.drawableCache.put(request.marketUrl, new SoftReference(drawable));
            String marketUrl = request.marketUrl;
            String path = (new StringBuilder(String.valueOf(AppEnvironment.iconsDir))).append(marketUrl).append(".png").toString();
            // The cast requires the downloaded Drawable to be a BitmapDrawable; any other type
            // throws here on the pool thread.
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            FileOutputStream out = null;
            try
            {
                File file = new File(path);
                // Skips the write when marketUrl would place the file outside the icons directory;
                // an IOException from path resolution goes to the catch below.
                if (isInsideIconsDir(file))
                {
                    // createNewFile leaves an existing file alone, and the stream then overwrites
                    // it.
                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if (out != null)
            	{
	            	try 
	            	{
	            		out.close();
	            	} 
	            	catch (IOException e) 
					{
						e.printStackTrace();
					}
            	}
            }

            // Post up results to handlers
            Message message = handler.obtainMessage(0, drawable);
            // The message is delivered on the handler's thread and is sent even if saving the file
            // failed.
            handler.sendMessage(message);
        }
    }

    /**
     * Applies the same canonical-prefix test as the loader but lets IOException propagate to run's
     * catch.
     */
    private static boolean isInsideIconsDir(File file) throws IOException
    {
        String base = new File(String.valueOf(AppEnvironment.iconsDir)).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
