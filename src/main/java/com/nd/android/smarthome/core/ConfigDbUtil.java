/*
 * Wraps one cached SQLiteDatabase handle, obtained through a ConfigDbHelper, and runs raw SQL
 * against it. query opens a readable handle only when none is open, and hands the cursor to the
 * caller. The three exec methods first make sure the cached handle is writable, closing a
 * read-only one and opening a writable one in its place. close releases both the helper and the
 * handle; because every method checks isOpen first, a later call opens a fresh handle.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 数据库帮助工具类,可能存在多线程的情况,因此对获取数据库的方法进行加锁,防止冲突
 */
public final class ConfigDbUtil{

	Context context;
	private ConfigDbHelper dbHelper;
	/**
	 * Cached handle shared by every public method; it is replaced whenever it is null, closed, or
	 * read-only and a write is needed.
	 */
	private SQLiteDatabase database;


	public ConfigDbUtil(Context context) {
		this.context = context;
		dbHelper = new ConfigDbHelper(this, this.context);
	}


	/**
	 * 获得一个可写版本的数据库,加锁
	 * 若当前已打开一个可写版本的数据库,返回null
	 */
	private synchronized SQLiteDatabase openWritableDatabase() {
		// db stays null when the cached handle is already open and writable, so callers must only
		// reach this when that case cannot happen.
		SQLiteDatabase db = null;

		if (database != null && database.isOpen()) {
			// 如果变量中保存的是一个只读版本的数据库,关闭再重新获得一个可写的数据库
			if (database.isReadOnly()) {
				// The read-only handle is closed before the helper is asked again, so the cached
				// field never points at two live handles.
				database.close();
				db=dbHelper.getWritableDatabase();
			}
		} else {
			db=dbHelper.getWritableDatabase();
		}

		return db;
	}


	/**
	 * 获得一个可读版本的数据库,加锁
	 * 若当前已打开一个可写版本的数据库,返回null
	 */
	private synchronized SQLiteDatabase openReadableDatabase() {
		// Returns null when a writable handle is already open; query avoids that case by calling
		// this only when no handle is open.
		SQLiteDatabase db = null;

		if (database != null && database.isOpen()) {
			// 如果变量中保存的是一个只读版本的数据库,关闭再重新获得一个可读的数据库
			if (database.isReadOnly()) {
				database.close();
				db = dbHelper.getReadableDatabase();
			}
		} else {
			db = dbHelper.getReadableDatabase();
		}

		return db;
	}


    /**
	 * 执行sql语句查询数据库,调用方法后必须关闭Cursor cr.close
	 *
	 * @param sql
	 */

	public final Cursor query(String sql) {
	    
	    // Any open handle, writable or not, is reused for reads; a new readable one is fetched
	    // only when none is open.
	    if (database == null || !database.isOpen()) {
            // 尝试获取一个可读版本数据库
            this.database = openReadableDatabase();
        }
	    // No selection arguments are bound; the caller owns the returned cursor and must close it.
	    Cursor result = database.rawQuery(sql, null);

		return result;
	}


	/**
	 * 关闭dbhelper和数据库
	 */

	public final boolean close() {
		// The helper is closed before the cached handle; an SQLException from either yields false
		// and is logged.
		boolean result = true;
		try {
			dbHelper.close();
			if (this.database != null) {
				this.database.close();
			}
		} catch (SQLException ex) {
			result = false;
            Log.e("ConfigDBUtil", "close db error"+ ex.toString());
		}
		return result;
	}


	/**
	 * 执行带参数的sql语句
	 * 
	 * @param sql
	 * @param args
	 */

	public final boolean execSqlWithArgs(String sql, Object[] args) {

		// Closing a read-only handle first makes openWritableDatabase take its else branch, so it
		// returns a fresh writable handle rather than null.
		if (database != null && database.isOpen()) {
			if (database.isReadOnly()) {
				database.close();
				this.database = openWritableDatabase();
			}
		} else {
			this.database = openWritableDatabase();
		}

		boolean result = true;
		try {
			database.execSQL(sql, args);
		} catch (SQLException ex) {
			result = false;
            Log.e("ConfigDBUtil", "execSQL:" + sql + " ex:" + ex.toString());
		}
		return result;
	}
	/**
	 * 在一个事务中批量执行sql语句,跳过为null的语句,任一语句失败则结束事务并返回false
	 * 
	 * @param sqls
	 */

	public final boolean execSqlBatch(String[] sqls) {

		if (database != null && database.isOpen()) {
			if (database.isReadOnly()) {
				database.close();
				this.database = openWritableDatabase();
			}
		} else {
			this.database = openWritableDatabase();
		}
		// All statements share one transaction, so a failure leaves none of them applied.
		database.beginTransaction();
		for(String sql:sqls){
			if(null==sql)continue;
			try {
				database.execSQL(sql);
			} catch (Exception ex) {
	            Log.e("ConfigDBUtil", "execSQL:[" + sql + "] ex:" + ex);
				// Ending without setTransactionSuccessful rolls back every statement already run
				// in this batch.
				database.endTransaction();
				return false;
			}
		}
		// Reached only when every non-null statement succeeded; an empty array commits an empty
		// transaction and returns true.
		database.setTransactionSuccessful();
		database.endTransaction();    
		return true;
	}

	/**
	 * 执行不带参数的sql语句
	 * 
	 * @param sql
	 */
	public final boolean execSql(String sql) {

		// Same writable-handle check as execSqlWithArgs, for statements with no bound arguments.
		if (database != null && database.isOpen()) {
			if (database.isReadOnly()) {
				database.close();
				this.database = openWritableDatabase();
			}
		} else {
			this.database = openWritableDatabase();
		}

		boolean result = true;
		try {
			database.execSQL(sql);

		} catch (SQLException ex) {
			result = false;
            Log.e("ConfigDBUtil", "execSQL:" + sql + " ex:" + ex.toString());
		}
		return result;
	}
	
}
