/*
 * Opens the SQLite database config.db at schema version 1. When the database is first created, it
 * builds a Smart_Config ID/Value table, fills it with the shared SmartConfigSql.SCREENS_INSERT
 * statement, and adds an oldVersion row holding the app's version name. Upgrades only log the two
 * version numbers and change nothing.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.android.smarthome.sql.SmartConfigSql;
import com.nd.android.smarthome.utils.AppUtils2;

final class ConfigDbHelper extends SQLiteOpenHelper {
	private ConfigDbUtil host;

	public ConfigDbHelper(final ConfigDbUtil host, final Context context) {
		super(context, "config.db", null, 1);
		this.host = host;
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Log.i("ConfigDBUtil", "ConfigDBUtil onCreate...");
		db.execSQL("CREATE TABLE IF NOT EXISTS Smart_Config ('ID' varchar(10) PRIMARY KEY NOT NULL, 'Value' varchar(10))");
		db.execSQL(SmartConfigSql.SCREENS_INSERT);
		// The context is reached through host, so host and its context must be non-null by the
		// time the database is first created. If oldVersion is already present, the primary key
		// rejects this row.
		db.execSQL("insert into Smart_Config values('oldVersion', ?)", new Object[] { AppUtils2.getVersionName(this.host.context) });
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		Log.i("ConfigDBUtil", "onUpgrade, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
	}
}
