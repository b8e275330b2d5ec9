/*
 * Sets up process-wide launcher state when the process starts: it builds the icon cache and the
 * model that shares it, registers the model for package broadcasts and an observer on the
 * favorites provider, and initialises the environment. It then copies Smart_Config rows from the
 * main database into the config database once, guarded by a copy_config marker row, and loads or
 * reloads the component lookup. onTerminate removes the receiver and the observer again.
 */
package com.nd.android.smarthome.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.nd.android.smarthome.core.ConfigDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.sql.SmartConfigSql;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;

import dalvik.system.VMRuntime;

public class LauncherApplication extends Application {
	public LauncherModel launcherModel;
	public IconCache iconCache;
	
	/**
	 * Created with the object, so the instance registered in onCreate is the one unregistered in
	 * onTerminate.
	 */
	private final ContentObserver favoritesObserver = new FavoritesObserver(this, new Handler());
	
	// Copies every Smart_Config row of the main database into the config database.
	private static void copyConfig(DBUtil dbUtil, ConfigDbUtil configDbUtil) {
		Cursor cursor = dbUtil.query("select * from Smart_Config");
		// Each branch below writes sqls[i++], so every row fills exactly one slot of this
		// count-sized array; column 0 is read as the id and column 1 as the value.
		String[] sqls = new String[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			final String id = cursor.getString(0);
			// The screens and oldVersion ids get their own update statements; every other id is
			// inserted as a new row.
			if ("screens".equals(id)) {
				sqls[i++] = SmartConfigSql.updateScreens(cursor.getString(1));
			} else if ("oldVersion".equals(id)) {
				sqls[i++] = SmartConfigSql.updateOldVersion(cursor.getString(1));
			} else {
				sqls[i++] = SmartConfigSql.insertConfig(id, cursor.getString(1));
			}
		}
		cursor.close();
		
		// The statements go to the config database in one batch, after the cursor is closed.
		configDbUtil.execSqlBatch(sqls);
	}
	
	@Override
	public void onCreate() {
		VMRuntime.getRuntime().setMinimumHeapSize(4 * 1024 * 1024);
		
		super.onCreate();
		
		// Created first because the model and its all-apps list take the cache in their
		// constructors.
		iconCache = new IconCache(this);
		launcherModel = new LauncherModel(this, iconCache);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		// The model itself is the receiver; package broadcasts carry a package: URI, so the filter
		// needs that data scheme to match them.
		registerReceiver(launcherModel, filter);
		filter = new IntentFilter();
		registerReceiver(launcherModel, filter);
		
		getContentResolver().registerContentObserver(FavoritesContract.CONTENT_URI, true, favoritesObserver);
		
		AppEnvironment.init(getBaseContext());
		AppEnvironment.createDirectories();

		DBUtil dbUtil = null;
		ConfigDbUtil configDbUtil = null;
		try {
			dbUtil = new DBUtil(getBaseContext());
			configDbUtil = new ConfigDbUtil(getBaseContext());
			
			// An isGrouped row in the main database is what makes the copy necessary.
			Cursor cursor = dbUtil.query("select * from Smart_Config where id = 'isGrouped'");
			boolean grouped = cursor.getCount() > 0;
			cursor.close();
			
			cursor = configDbUtil.query("select Value from Smart_Config where id = 'copy_config'");
			boolean copied = cursor.getCount() > 0;
			cursor.close();
			// The marker is written before copyConfig runs, so a later start skips the copy even
			// if this one failed.
			if (!copied) {
				configDbUtil.execSqlWithArgs("insert into Smart_Config values('copy_config', ?)", new Object[] {"Y"});
			}
			
			if (grouped && !copied) {
				Log.e("LauncherApplication", "copyConfig");
				copyConfig(dbUtil, configDbUtil);
			}
			
			if (ComponentLookup.isInitialized()) {
				ComponentLookup.reload();
			} else {
				ComponentLookup.initialize();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each helper is null-checked on its own, so whichever one opened is closed even when
			// the other failed.
			if (dbUtil != null) {
				dbUtil.close();
			}
			if (configDbUtil != null) {
				configDbUtil.close();
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		unregisterReceiver(launcherModel);
		getContentResolver().unregisterContentObserver(favoritesObserver);
	}
}
