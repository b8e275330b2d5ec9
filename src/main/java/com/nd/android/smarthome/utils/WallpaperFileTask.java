/*
 * Runnable that sets the system wallpaper from an image file. It either hands WallpaperManager the
 * raw file stream or decodes a downsampled bitmap and rescales it to ScreenInfo's large size. The
 * choice depends on ScreenInfo's wide-screen flag and the image dimensions from BitmapUtils. Every
 * failure is caught and printed.
 */
package com.nd.android.smarthome.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.smarthome.bitmap.BitmapUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.io.FileInputStream;

/**
 * 从文件中读取、设置壁纸的异步执行任务.
 */
final class WallpaperFileTask implements Runnable {

    /**
     * 壁纸文件的路径.
     */
    private final String path;

    /**
     * 上下文.
     */
    private final Context context;

    /**
     * @param path
     *            读取壁纸文件的路径
     * @param context
     *            上下文
     * @see Context
     */
    WallpaperFileTask(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            int[] originSize = BitmapUtils.getFileImageSize(path);
            // The raw stream is used only on wide screens for images of at most 960 by 800. All
            // other images are decoded.
            if (ScreenInfo.getInstance().isWideScreen() && (originSize[0] <= 960) && (originSize[1] <= 800)) {
                // 优先使用流，可以节省内存
                FileInputStream in = new FileInputStream(path);
                try {
                    WallpaperManager.getInstance(context).setStream(in);
                } finally {
                    in.close();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                int[] largeSize = ScreenInfo.getInstance().getLargeSize();
                // Integer division gives the downsample factor. Example: a 2000x1600 image with
                // largeSize {960, 800} gives w 2 and h 2, so the image is decoded at about
                // 1000x800 before scaling to 960x800. An image smaller than the target gives 0,
                // which is clamped to 1.
                int w = originSize[0] / largeSize[0];
                int h = originSize[1] / largeSize[1];
                int sampleSize = Math.max(w, h);
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
                Bitmap decoded = BitmapFactory.decodeFile(path, options);
                if (decoded != null) {
                    Bitmap bitmap = BitmapUtils.scaleBitmap(decoded, largeSize[0], largeSize[1]);
                    WallpaperManager.getInstance(context).setBitmap(bitmap);
                }
                // The behavior event is logged only on the bitmap path, even when decoding
                // returned null.
                BehaviorLogger.log(5004, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
