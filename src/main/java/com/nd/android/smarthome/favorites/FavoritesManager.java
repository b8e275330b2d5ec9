/*
 * Opens a writable launcher database at construction and uses it to clear, reload, back up and
 * restore the "favorites" table, while a separate SQL executor backs up and restores any table by
 * name. The methods that touch favorites reopen the database when it is null or closed, so they
 * may follow a call that closed it. beginTransaction must come before commitAndClose, which
 * commits, ends and closes. release closes all four held objects.
 */
package com.nd.android.smarthome.favorites;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.launcher.LauncherDbHelper;

public final class FavoritesManager {
	private LauncherDbHelper dbHelper;
	private SQLiteDatabase database;
	private DatabaseHelper sqlExecutor;
	private DBUtil configStore;

	public FavoritesManager(Context context) {
		dbHelper = new LauncherDbHelper(context);
		database = dbHelper.getWritableDatabase();
		sqlExecutor = new DatabaseHelper(context);
		configStore = new DBUtil(context);
	}

	public final void clearFavorites() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();
		database.delete("favorites", null, null);
	}

	public final void loadFavorites(int workspaceResourceId) {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();
		dbHelper.loadFavorites(database, workspaceResourceId);
	}

	/**
	 * Copies tableName into tableName_backup, dropping an earlier copy first so the create cannot
	 * hit an existing table; for "favorites" the copy is "favorites_backup", not the
	 * "favorite_backup" used by backupFavorites. The executor is closed afterwards.
	 */
	public final void backupTable(String tableName) {
		sqlExecutor.execSqlBatch(new String[] {
			String.format("drop table IF EXISTS %s_backup", tableName),
			String.format("create table %s_backup as select * from %s", tableName, tableName) });

		sqlExecutor.close();
	}

	public final void beginTransaction() {
		if (database == null || !database.isOpen())
			database = dbHelper.getWritableDatabase();
		database.beginTransaction();
	}

	/**
	 * Needs a backup made by backupTable for the same name with matching columns, since select *
	 * fills columns by position; the live table is emptied, refilled, then the copy is dropped.
	 */
	public final void restoreTable(String tableName) {
		sqlExecutor.execSqlBatch(new String[] {
			String.format("delete from %s", tableName),
			String.format("insert into %s select * from %s_backup", tableName, tableName),
			String.format("drop table IF EXISTS %s_backup", tableName) });

		sqlExecutor.close();
	}

	/**
	 * Works only on the transaction opened by beginTransaction on the same still-open database.
	 */
	public final void commitAndClose() {
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	public final DatabaseHelper getSqlExecutor() {
		return this.sqlExecutor;
	}

	public final DBUtil getConfigStore() {
		return this.configStore;
	}

	/**
	 * An exception from one close is printed and the closes after it in this sequence are skipped.
	 */
	public final void release() {
		try {
			this.sqlExecutor.close();
			this.configStore.close();
			this.dbHelper.close();
			if (this.database != null && this.database.isOpen()) {
				this.database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void backupFavorites() {
		if (this.database == null || !this.database.isOpen())
			this.database = this.dbHelper.getWritableDatabase();
		
		// The drop and create commit together, and the database is then closed, so the next
		// favorites call reopens it.
		this.database.beginTransaction();
		this.database.execSQL("drop table IF EXISTS favorite_backup");
		this.database.execSQL("create table favorite_backup as select * from favorites");
		this.database.setTransactionSuccessful();
		this.database.endTransaction();
		this.database.close();
	}

	public final void restoreFavorites() {
		if (this.database == null || !this.database.isOpen())
			this.database = this.dbHelper.getWritableDatabase();
		
		this.database.beginTransaction();
		try {
			this.database.delete("favorites", null, null);
			this.database.execSQL("insert into favorites select * from favorite_backup");
			this.database.execSQL("drop table IF EXISTS favorite_backup");
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.database.close();
		}
	}
}
