/*
 * Sets up the app-wide launcher state when the process starts. It creates the icon cache and the
 * model that shares it, registers the model for package add, remove and change broadcasts, and
 * watches the launcher settings URI with an observer. It then loads AppConfig and runs a one-time
 * check on AppGroupDb's Smart_Config table, which may copy data.db to themes.db, before it loads
 * or resets the theme. onTerminate removes the receiver and the observer again.
 */
package com.nd.android.moborobo.home.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.AppGroupDb;
import com.nd.android.moborobo.home.theme.resolver.ActivityResolver;
import com.nd.android.moborobo.home.utils.FileUtils;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.IOException;

public class LauncherApplication extends Application {
	public LauncherModel launcherModel;
	public LauncherModel2 iconCache;

	/**
	 * The Handler is bound to the thread that constructs the application, so changes to the
	 * settings URI are delivered on that thread.
	 */
	private final ContentObserver dbObserver = new LauncherDbObserver(this, new Handler());

	@Override
	public void onCreate() {
		// 4<<20 is 4 MiB. It is requested as the minimum heap before any other startup work.
		VMRuntime.getRuntime().setMinimumHeapSize(4<<20);
		
		super.onCreate();

		// The cache must exist first because LauncherModel's constructor passes it to its
		// AllAppsList.
		iconCache = new LauncherModel2(this);
		launcherModel = new LauncherModel(this, iconCache);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// The package actions carry package: URIs, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(launcherModel, filter);

		filter = new IntentFilter();
		registerReceiver(launcherModel, filter);

		getContentResolver().registerContentObserver(
				LauncherSettingsUris.contentUri, true, dbObserver);

		// init AppConfig
		AppConfig.init(getBaseContext());
		AppConfig.load();

		
		{
			AppGroupDb db = null;
			try {
				db = new AppGroupDb(getBaseContext());

				// Only the presence of a row counts as a flag here; its Value column is never
				// read.
				boolean isReadmeExists = false;
				Cursor cursor = db.query("select Value from Smart_Config where id = 'readme'");
				if (cursor.getCount() > 0) {
					isReadmeExists = true;
				}
				cursor.close();
				
				boolean isNewDb = false;
				cursor = db.query("select Value from Smart_Config where id = 'is_newdb'");
				if (cursor.getCount() > 0) {
					isNewDb = true;
				}
				cursor.close();
				
				// The flag is written on the first pass, so on every later start isNewDb is true
				// and the copy block below is skipped.
				if (!isNewDb) {
					db.execute("insert into Smart_Config values('is_newdb', ?)", new Object[]{"Y"});
				}
				
				// The copy needs the readme row to be present and the flag to have been absent at
				// the start of this run. For example, readme present and flag absent copies
				// data.db onto themes.db, and the next start skips the copy.
				if (isReadmeExists && !isNewDb) {
					Log.e("LauncherApplication", "dbInit");
					String pkg = getPackageName();
					File file = new File(Environment.getDataDirectory()
							+ "/data/" + pkg + "/databases/data.db");
					if (file.exists()) {
						File themedb = new File(Environment.getDataDirectory()
								+ "/data/" + pkg + "/databases/themes.db");
						try {
							// An IOException is only printed, so startup still goes on to the
							// theme step.
							themedb.createNewFile();
							FileUtils.copyFile(file.getAbsolutePath(), themedb.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				if (ActivityResolver.isThemeSet()) {
					ActivityResolver.loadTheme();
				} else {
					ActivityResolver.resetTheme();
				}
			} catch (Exception e) {
				// Any failure in the database or theme steps is printed rather than ending
				// onCreate, and the finally block still closes db.
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(launcherModel);
		getContentResolver().unregisterContentObserver(dbObserver);
	}
}
