/*
 * Applies the next shake theme off the main thread. doInBackground advances the index, backs up
 * state on the first switch, writes the theme into the skin tables, refreshes resources and
 * reloads the favorites layout. onPostExecute then either pads the workspace and sends 1002 to
 * SwitchHandler, or rolls back and kills the process.
 */
package com.nd.android.smarthome.favorites;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.utils.ImageUtils;

final class SwitchTask extends AsyncTask {
	
	private DesktopLayoutSwitcher switcher;

	SwitchTask(DesktopLayoutSwitcher switcher) {
		this.switcher = switcher;
	}
	private Boolean doSwitch() {
		try {
			// Advances first, so each run moves to a theme after the current one.
			this.switcher.nextThemeIndex();		
			Integer layout = -1;
			int index = this.switcher.currentIndex;
			
			// Backups are taken once per session (reset clears wallpaperSaved), capturing the
			// state before any theme was applied; ThemeRestoreRunnable restores them.
			if (!this.switcher.wallpaperSaved) {
				this.switcher.themeManager.backupFavorites();
				this.switcher.themeManager.backupTable("CurrentThemeInfo");
				this.switcher.themeManager.backupTable("ComponentSkinInfo");
				Drawable wallpaper = this.switcher.wallpaperManager.getDrawable();
				if (wallpaper != null) {
					Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();		
					// Saved into picturesDir cut at its last '/'.
					ImageUtils.saveBitmap(AppEnvironment.picturesDir.substring(0, AppEnvironment.picturesDir.lastIndexOf("/")), "wallpaper_shake_theme.jpg", bitmap);
					bitmap.recycle();
				}
				this.switcher.wallpaperSaved = true;
			}

			// When the advanced index equals the previous one it advances again, so that the same
			// theme is not applied twice in a row.
			if (index == this.switcher.lastIndex) {
				index = this.switcher.nextThemeIndex();
			}
			this.switcher.lastIndex = this.switcher.currentIndex;
	
			String themeId = DesktopLayoutSwitcher.themeNames.get(index);
			Log.d(DesktopLayoutSwitcher.LOG_TAG, "switch theme no." + index + " (" + themeId + ")");
			DBUtil mainStore = null;
			DatabaseHelper myExecutor = null;
			
			// The finally block closes both database handles whether or not the theme writes
			// throw.
			try {
				myExecutor = this.switcher.themeManager.getSqlExecutor();
				mainStore = this.switcher.themeManager.getConfigStore();
				ComponentSkinDbUtil.setAllComponentTheme(myExecutor, themeId);
				ComponentSkinDbUtil.rebuildCurrentTheme(myExecutor, themeId);
				
				// AppEnvironment.isDefaultTheme is true only for id "0".
				String currentThemeId = DesktopLayoutSwitcher.themeNames.get(this.switcher.currentIndex);
				if ("0".equals(currentThemeId)) {
					AppEnvironment.isDefaultTheme = true;
				} else {
					AppEnvironment.isDefaultTheme = false;
				}
				
				ThemeManager.refreshThemeResources(mainStore, this.switcher.launcher, themeId, true);
			} finally {
				if (myExecutor != null) {
					myExecutor.close();
				}
				if (mainStore != null) {
					mainStore.close();
				}
			}

			// Position-matched with themeNames; a null entry falls back to the default workspace
			// XML.
			layout = DesktopLayoutSwitcher.themeLayoutIds.get(index);
			if (layout == null) {
				layout = R.xml.default_workspace;
			}

			// Clears and reloads the favorites from the layout XML inside one transaction.
			this.switcher.themeManager.beginTransaction();
			this.switcher.themeManager.clearFavorites();
			this.switcher.themeManager.loadFavorites(layout);
			this.switcher.themeManager.commitAndClose();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;		
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return doSwitch();
	}

	@Override
	protected final void onPostExecute(Object result) {

		// On success the workspace is padded to 5 screens; for example, 3 screens gets screens 3
		// and 4 added.
		if ((Boolean) result) {			
			int pageCount = this.switcher.workspace.getChildCount();
			if (pageCount < 5) {
				for (int i = pageCount; i < 5; ++i) {
					this.switcher.workspace.addScreen(i);
				}
			}
			this.switcher.launcher.restartLoader();
			this.switcher.switchHandler.sendEmptyMessage(1002);
		} else {
			// Rolls back to the backups, then kills the process after 900 ms.
			this.switcher.themeManager.restoreFavorites();
			this.switcher.themeManager.restoreTable("CurrentThemeInfo");
			this.switcher.themeManager.restoreTable("ComponentSkinInfo");
			Toast.makeText(this.switcher.launcher, R.string.switch_desktop_layout_error, Toast.LENGTH_SHORT).show();
			this.switcher.reset();
			this.switcher.mainHandler.postDelayed(new KillProcessRunnable(this), 900L);
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the main thread before the background work.
		this.switcher.launcher.closeSmartGroups();
	}
}
