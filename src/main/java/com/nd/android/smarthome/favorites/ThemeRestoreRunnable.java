/*
 * Undoes a shake session on a worker thread. It restores the favorites and theme tables backed up
 * by SwitchTask, reapplies the theme saved in showPurdah and puts back the saved wallpaper. It
 * then hands the screen clean-up and reset to RestoreLayoutRunnable on the main thread.
 */
package com.nd.android.smarthome.favorites;

import android.app.ProgressDialog;
import android.app.WallpaperInfo;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class ThemeRestoreRunnable implements Runnable {
	final DesktopLayoutSwitcher	switcher;
	private final ProgressDialog	dialog;
	
	ThemeRestoreRunnable(DesktopLayoutSwitcher switcher, ProgressDialog dialog) {
		this.switcher = switcher;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.switcher.themeManager.restoreFavorites();
		this.switcher.themeManager.restoreTable("ComponentSkinInfo");
		this.switcher.themeManager.restoreTable("CurrentThemeInfo");

		DBUtil mainStore = null;
		DatabaseHelper myExecutor = null;
		try {
			myExecutor = this.switcher.themeManager.getSqlExecutor();
			mainStore = this.switcher.themeManager.getConfigStore();
			// currentTheme was captured in showPurdah before any switch.
			ThemeManager.refreshThemeResources(mainStore, this.switcher.launcher, switcher.currentTheme, false);
			
			// Read from picturesDir directly; it is used only if the file exists.
			File wallpaperFile = new File(AppEnvironment.picturesDir + "wallpaper_shake_theme.jpg");
			if (wallpaperFile.exists()) {
				WallpaperInfo wallpaperInfo = this.switcher.wallpaperManager
						.getWallpaperInfo();
				// getWallpaperInfo is null when no live wallpaper is set, and only then is the
				// saved image written back.
				if (wallpaperInfo == null) {
					InputStream is = null;
					// Open or write failures are printed and skipped, and the stream is closed in
					// every case.
					try {
						is = new FileInputStream(wallpaperFile);
						this.switcher.wallpaperManager.setStream(is);
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
					}
				}
			}
		} finally {
			if (myExecutor != null) {
				myExecutor.close();
			}
			if (mainStore != null) {
				mainStore.close();
			}
		}
		// UI work is posted to the main handler; this line is reached only when the block above
		// does not throw.
		this.switcher.mainHandler.post(new RestoreLayoutRunnable(this, this.dialog));
	}
};
