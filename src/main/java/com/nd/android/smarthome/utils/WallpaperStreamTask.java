/*
 * Runnable that sets the system wallpaper from two streams over the same image: the first is only
 * measured and closed, and the second supplies the pixels. On wide screens the second stream goes
 * straight to WallpaperManager. Otherwise it is decoded with a sample size and scaled to
 * ScreenInfo's large size. The task closes both streams itself.
 */
package com.nd.android.smarthome.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.smarthome.bitmap.BitmapUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.io.InputStream;

/**
 * 从流中读取、设置壁纸的异步执行任务.
 */
final class WallpaperStreamTask implements Runnable {

    /**
     * 待写入壁纸的流.
     */
    private final InputStream wallpaperStream;
    /**
     * 用于解析图片尺寸的流.
     */
    private final InputStream stream;
    /**
     * 上下文.
     */
    private final Context context;

    /**
     * @param stream
     *            用于解析图片尺寸的流
     * @param context
     *            上下文
     * @param wallpaperStream
     *            待写入壁纸的流
     * @see InputStream
     * @see Context
     */
    WallpaperStreamTask(InputStream stream, Context context, InputStream wallpaperStream) {
        this.stream = stream;
        this.context = context;
        this.wallpaperStream = wallpaperStream;
    }

    @Override
    public final void run() {
        try {
            // Measuring consumes the first stream, so it is closed right away and the image data
            // must come from wallpaperStream.
            int[] originSize = BitmapUtils.getStreamImageSize(stream);
            // 解析流即可
            try {
                stream.close();
            } catch (Exception e) {
                // 可以忽略该错误
                e.printStackTrace();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            int[] largeSize = ScreenInfo.getInstance().getLargeSize();
            // Same sample-size rule as the file task: the larger integer ratio of image size to
            // target size, and at least 1. It is computed before the branch, but only the bitmap
            // path uses it.
            int w = originSize[0] / largeSize[0];
            int h = originSize[1] / largeSize[1];
            int sampleSize = Math.max(w, h);
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;

            if (ScreenInfo.getInstance().isWideScreen()) {
                // 使用流反而节省内存
                WallpaperManager.getInstance(context).setStream(wallpaperStream);
                // Returning here still runs the finally that closes wallpaperStream, but it skips
                // the behavior log after it.
                return;
            } else {
                // 使用bitmap
                Bitmap map = BitmapFactory.decodeStream(wallpaperStream, null, options);
                if (map != null) {
                    Bitmap bitmap = BitmapUtils.scaleBitmap(map, largeSize[0], largeSize[1]);
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (wallpaperStream != null) {
                    wallpaperStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after the bitmap path and after any caught exception, but not after the
        // wide-screen return.
        BehaviorLogger.log(5004, null);
    }
}
