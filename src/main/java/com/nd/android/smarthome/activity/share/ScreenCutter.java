/*
 * Takes a launcher screenshot by drawing the wallpaper slice for the current page under the decor
 * view's drawing cache with the status bar cut off. It saves the result as a JPEG in
 * ScreenCutPicture on external storage, the file ShowScreenCutActivity later decodes. All of this
 * runs synchronously in captureScreen on the caller's thread. The dialog shown at the start is
 * closed only when ScreenCutResultHandler handles the final message. The launcher and the success
 * flag are static fields the handler reads, so each capture overwrites the previous one's state.
 */
package com.nd.android.smarthome.activity.share;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *screen cut utility tool
 * 
 */
public final class ScreenCutter {

	protected static Launcher launcher;
	private static int pageIndex;
	private static int pageCount;
	private static Handler resultHandler;

	/**
	 * 屏幕截图
	 * @param launcher 
	 * @param pageIndex
	 * @param pageCount
	 */
	public static void captureScreen(Launcher launcher, int pageIndex, int pageCount) {

		ScreenCutter.launcher = launcher;
		ScreenCutter.pageIndex = pageIndex;
		ScreenCutter.pageCount = pageCount;

		ProgressDialog dialog = new ProgressDialog(launcher);
		dialog.setMessage(launcher.getText(R.string.screen_cut_going));
		dialog.setIndeterminate(true);
		dialog.show();
		
		resultHandler = new ScreenCutResultHandler(dialog);
	
		View v = new View(launcher);
		v = launcher.getWindow().getDecorView();
		
		int statusBarHeight = 0;
		
		Rect frame= new Rect(); 
		v.getWindowVisibleDisplayFrame(frame);  			
		// The top of the visible display frame is taken as the status bar height and is trimmed
		// from the top of the drawing cache below.
		statusBarHeight= frame.top;

		WallpaperManager wallMgr = (WallpaperManager) launcher.getSystemService(Context.WALLPAPER_SERVICE);
		int w = v.getWidth();
		int h = v.getHeight();

		Drawable drawable = wallMgr.getDrawable();
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		// Wallpapers that are not opaque use ARGB_8888 to keep alpha, opaque ones use RGB_565; the
		// whole wallpaper is rendered at its intrinsic size.
		Bitmap bmpWallpaper = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmpWallpaper);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);

		// 截取当前页对应的墙纸部分
		int wallpaperOffset = pageCount > 1 ? pageIndex * ((intrinsicWidth - w) / (pageCount - 1)) : 0;
		// The w by h slice must lie inside the wallpaper bitmap, or createBitmap throws an
		// IllegalArgumentException.
		Bitmap cutWPbitmap = Bitmap.createBitmap(bmpWallpaper, wallpaperOffset, 0, w,
				h);
		v.setDrawingCacheEnabled(true);

		Bitmap drawingCache = v.getDrawingCache();
		Bitmap cutTPbitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, drawingCache.getWidth(), drawingCache.getHeight()
				- statusBarHeight);

		Bitmap mergeBitmap = Bitmap.createBitmap(cutTPbitmap.getWidth(), cutTPbitmap.getHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas mergeCanvas = new Canvas(mergeBitmap);
		// The wallpaper goes down first so the screen content, including its transparent areas, is
		// drawn over it.
		mergeCanvas.drawBitmap(cutWPbitmap, 0, 0, null);
		mergeCanvas.drawBitmap(cutTPbitmap, 0, 0, null);

		mergeCanvas.save(Canvas.ALL_SAVE_FLAG);
		mergeCanvas.restore();

		v.setBackgroundDrawable(null);
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);
		FileOutputStream out = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/ScreenCutPicture/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// This is the fixed name ShowScreenCutActivity decodes when it opens.
			out = new FileOutputStream(file.getAbsoluteFile() + "/hiLauncher_share.jpg");
			mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			captureSucceeded = true;
		} catch (IOException e) {
			captureSucceeded = false;
			e.printStackTrace();
		}finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			v.setBackgroundDrawable(null);
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(false);
			bmpWallpaper.recycle();
			cutWPbitmap.recycle();
			drawingCache.recycle();
			cutTPbitmap.recycle();
			mergeBitmap.recycle();
		}
		// Sent after cleanup whether the write succeeded or failed with an IOException; the
		// handler picks its toast from captureSucceeded.
		resultHandler.sendEmptyMessage(0);
	}

	/**
	 * Written by every captureScreen call and read by ScreenCutResultHandler, which is why it is
	 * package-private.
	 */
	static boolean captureSucceeded = false;
	
}
