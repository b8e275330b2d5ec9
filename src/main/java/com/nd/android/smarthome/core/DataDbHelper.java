/*
 * Creates and migrates the SQLite database data.db at schema version 8. It holds tables for icon
 * mask blobs, groups and their member apps, quick contacts, other quick entries, Smart_Config
 * key/value rows, dock bar slots and a raw app table. onCreate builds the whole schema in one
 * pass. onUpgrade replays only the steps an older file lacks, gated by oldVersion thresholds 2, 6
 * and 7. The view view_raw_app joins launcher_raw_app to AppGroupTable on package and class. A
 * trigger removes raw app rows when an AppGroupTable row is deleted.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.sql.SmartConfigSql;
import com.nd.android.smarthome.utils.AppUtils2;

final class DataDbHelper extends SQLiteOpenHelper {
	/**
	 * Read in onCreate to get the context for the version name, so it must be non-null once the
	 * database is first created.
	 */
	private DBUtil host;

	public DataDbHelper(final DBUtil host, final Context context) {
		super(context, "data.db", null, 8);
		this.host = host;
	}

	/**
	 * Takes the context from host, so host and host.context must be set before this constructor
	 * runs.
	 */
	public DataDbHelper(final DBUtil host) {
		super(host.context, "data.db", null, 8);
		this.host = host;
	}

	/**
	 * Seeds dock rows with ids 0 to 4 at pos 5 to 9, each with smartflag 0, mask 1, app 0 and
	 * every remaining column null. The values are positional and must follow the thirteen-column
	 * DockbarTable order. Any failure, such as a duplicate id, is printed and swallowed, and rows
	 * inserted before it stay.
	 */
	private static void insertDefaultDockbarRows(SQLiteDatabase db) {
	    try {
	      db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(5), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
	      db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(6), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
	      db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(7), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
	      db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(3), Integer.valueOf(0), Integer.valueOf(8), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
	      db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(4), Integer.valueOf(0), Integer.valueOf(9), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		Log.v("DBUtil", "DBUtil onCreate...");
		db.execSQL("CREATE TABLE IF NOT EXISTS ICON_MASK" + " ('ID' INTEGER PRIMARY KEY NOT NULL" + ", 'IconMask' BLOB" + ", 'BackGround' BLOB" + ", 'FrontGround' BLOB" + ")");
		// Seeds one row with ID 1 and all three blobs null.
		db.execSQL("insert into ICON_MASK values(?, ?, ?, ?)", new Object[] { Integer.valueOf(1), null, null, null });
		db.execSQL("CREATE TABLE IF NOT EXISTS 'GroupTable' (" + "'id' INTEGER PRIMARY KEY NOT NULL" + ", 'group_name' varchar(50) NOT NULL" + ", 'in_use' INTEGER default 1" + ", 'pos' INTEGER" + ", 'icon_key' varchar(50) NOT NULL" + ", 'icon' BLOB" + ")");
		// Rows are keyed by class and package together. An app inserted without a group gets
		// group_id 99, and usedTime starts at 0.
		db.execSQL("CREATE TABLE 'AppGroupTable' (" + "'cls' varchar(150) NOT NULL" + ", 'pck' varchar(150) NOT NULL" + ", 'title' varchar(100) NOT NULL" + ", 'current' INTEGER default 0" + ", 'group_id' INTEGER default 99" + ", 'pos' INTEGER" + ", 'installTime' INTEGER" + ", 'usedTime' INTEGER default 0" + ", 'icon' BLOB" + ", PRIMARY KEY('cls', 'pck')" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS 'QuickContactTable' (" + "'id' INTEGER PRIMARY KEY NOT NULL" + ", 'name' varchar(50) NOT NULL" + ", 'lookupKey' varchar(100) NOT NULL" + ", 'inuse' INTEGER default 1" + ", 'photo' BLOB" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS QuickOthersTable (" + "'pck' varchar(150) NOT NULL" + ", 'cls' varchar(150) NOT NULL" + ", 'title' varchar(100) NOT NULL" + ", 'isAction' varchar(1) NOT NULL" + ", 'icon' BLOB" + ", PRIMARY KEY('pck', 'cls')" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS Smart_Config ('ID' varchar(10) PRIMARY KEY NOT NULL, 'Value' varchar(10))");
		// The same Smart_Config seed statement that config.db uses, so both databases start with
		// the same rows.
		db.execSQL(SmartConfigSql.SCREENS_INSERT);
	    db.execSQL("insert into Smart_Config values('oldVersion', ?)", new Object[] { AppUtils2.getVersionName(this.host.context) });
	    db.execSQL("CREATE TABLE IF NOT EXISTS 'DockbarTable' ('id' INTEGER PRIMARY KEY NOT NULL, 'smartflag' INTEGER NOT NULL, 'pos' INTEGER NOT NULL, 'mask' INTEGER NOT NULL, 'app' INTEGER, 'pck' varchar, 'cls' varchar, 'title' varchar, 'act' varchar, 'data' varchar, 'type' varchar, 'intent' varchar, 'icon' BLOB)");
		insertDefaultDockbarRows(db) ;
		// Keyed by (app_pkg, app_class). is_log defaults to 0 and contain_ch_zh defaults to 1.
		db.execSQL("create table IF NOT EXISTS launcher_raw_app (app_pkg VARCHAR(32) NOT NULL, app_class VARCHAR(64) NOT NULL,"+
				"app_display_name VARCHAR(32) , app_sort_name VARCHAR(32) , is_log INTEGER NOT NULL DEFAULT 0, log_time VARCHAR(16),contain_ch_zh INTEGER DEFAULT 1,PRIMARY KEY(app_pkg,app_class))");
		// An inner join, so only apps present in both launcher_raw_app and AppGroupTable appear.
		// app_sort_name is exposed as sort_key.
		db.execSQL("create view IF NOT EXISTS view_raw_app as select t2.pck as pck,t2.cls as cls,t2.title as title,t2.current as current,"+
				"t2.group_id as group_id,t2.pos as pos,t1.app_sort_name as sort_key,t1.is_log as is_log,t1.log_time as log_time,t1.contain_ch_zh as contain_ch_zh  "+
				 "from launcher_raw_app as t1,AppGroupTable as t2 where t1.app_pkg = t2.pck and t1.app_class = t2.cls") ;
		// Matches on package only. Deleting one class of a package from AppGroupTable removes
		// every launcher_raw_app row for that package.
		db.execSQL("CREATE  TRIGGER  IF NOT EXISTS trigger_delete_app BEFORE DELETE ON AppGroupTable FOR EACH ROW "+
								" BEGIN " +
									 " delete from launcher_raw_app where app_pkg = OLD.pck ; "+
								"END");
		
		// Adds four more dock rows, ids 999 down to 996, with smartflag 10 to 13 and pos 3, 4, 10
		// and 11. Only onCreate inserts them; the upgrade path does not. Only SQLException is
		// caught here.
		try {
			db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[] { Integer.valueOf(999), Integer.valueOf(10), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
			db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[] { Integer.valueOf(998), Integer.valueOf(11), Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
			db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[] { Integer.valueOf(997), Integer.valueOf(12), Integer.valueOf(10), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
			db.execSQL("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[] { Integer.valueOf(996), Integer.valueOf(13), Integer.valueOf(11), Integer.valueOf(1), Integer.valueOf(0), null, null, null, null, null, null, null, null });
		}catch (SQLException e) {
			e.printStackTrace() ;
		}
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db,
			final int oldVersion, final int newVersion) {
		Log.w("DBUtil", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");

		// The thresholds add up. A version 1 file runs all three blocks in order, a version 5 file
		// runs the blocks for below 6 and below 7, and a version 7 file runs none.
		if(oldVersion < 2) { //版本2中添加dockbar表
			db.execSQL("CREATE TABLE IF NOT EXISTS 'DefaultLauncherAppInfo' ("
					+ "'app_intent' varchar(128)"
					+ ", 'app_pkg' varchar(64)"
					+ ", 'app_cls' varchar(64)"
					+ ")");
			
		    db.execSQL("CREATE TABLE IF NOT EXISTS 'DockbarTable' ('id' INTEGER PRIMARY KEY NOT NULL, 'smartflag' INTEGER NOT NULL, 'pos' INTEGER NOT NULL, 'mask' INTEGER NOT NULL, 'app' INTEGER, 'pck' varchar, 'cls' varchar, 'title' varchar, 'act' varchar, 'data' varchar, 'type' varchar, 'intent' varchar, 'icon' BLOB)");
			// The same five default dock rows that onCreate inserts. The later onCreate rows with
			// ids 996 to 999 are not added here.
			insertDefaultDockbarRows(db);
		}
		if(oldVersion < 6) { //版本6中添加以下内容
			db.execSQL("create table IF NOT EXISTS launcher_raw_app (app_pkg VARCHAR(32) NOT NULL, app_class VARCHAR(64) NOT NULL,"+
					"app_display_name VARCHAR(32) , app_sort_name VARCHAR(32) , is_log INTEGER NOT NULL DEFAULT 0, log_time VARCHAR(16),contain_ch_zh INTEGER DEFAULT 1,PRIMARY KEY(app_pkg,app_class))");
			db.execSQL("create view IF NOT EXISTS view_raw_app as select t2.pck as pck,t2.cls as cls,t2.title as title,t2.current as current,"+
					"t2.group_id as group_id,t2.pos as pos,t1.app_sort_name as sort_key,t1.is_log as is_log,t1.log_time as log_time,t1.contain_ch_zh as contain_ch_zh  "+
					 "from launcher_raw_app as t1,AppGroupTable as t2 where t1.app_pkg = t2.pck and t1.app_class = t2.cls") ;
			// Renames the group with id 6 to a localized string. The context comes from
			// AppEnvironment rather than from host.
			db.execSQL("update 'GroupTable' set group_name = ? where id = ?",
					new Object[] { AppEnvironment.getContext().getString(R.string.group_name_search), Integer.valueOf(6) });
		}
		if(oldVersion < 7) {
			try {
				db.execSQL("CREATE  TRIGGER  IF NOT EXISTS trigger_delete_app BEFORE DELETE ON AppGroupTable FOR EACH ROW "+
								            " BEGIN " +
									         " delete from launcher_raw_app where app_pkg = OLD.pck ; "+
								    "END");
				// Clears every row of launcher_raw_app; the format call just yields the plain
				// delete statement. It shares a try with the trigger, so if creating the trigger
				// throws, this delete is skipped.
				db.execSQL(String.format("delete from %s", new Object[]{"launcher_raw_app"}));
			} catch (SQLException e) {
				e.printStackTrace() ;
			}
		}
	}
}
