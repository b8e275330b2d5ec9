/*
 * Wraps one SQLite database so helpers can run raw SQL without managing the handle: each caller
 * constructs an instance, runs query or an exec method, and closes it. Write methods log SQL
 * errors and return false instead of throwing, and execSqlBatch groups statements into one
 * transaction.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps one database handle that opens lazily. query and the exec methods each reopen it in the
 * mode they need, and close() leaves the field set, so a later call sees it closed and opens a new
 * one. The open helper comes from newHelper, so a subclass serves another database file.
 */
public class DBUtil {

    /**
     * Uses the runtime class name, so log lines name the subclass in use.
     */
    private final String TAG = getClass().getSimpleName();

    private SQLiteOpenHelper helper;

    Context context;

    private SQLiteDatabase db;

    public DBUtil(final Context context) {
        this.context = context;
        helper = newHelper(context);
    }

    SQLiteOpenHelper newHelper(final Context context) {
        return new DataDbHelper(this, context);
    }

    // Returns null when the current database is already open and writable.
    private synchronized SQLiteDatabase openWritableDb() {
        // query and the exec methods call this only when the handle is null or closed, so the null
        // result never reaches them.
        SQLiteDatabase _db = null;
        if (db != null && db.isOpen()) {
            if (db.isReadOnly()) {
                db.close();
                _db = helper.getWritableDatabase();
            }
        } else {
            _db = helper.getWritableDatabase();
        }
        return _db;
    }

    private synchronized SQLiteDatabase openReadableDb() {
        SQLiteDatabase _db = null;
        if (db != null && db.isOpen()) {
            if (db.isReadOnly()) {
                db.close();
                _db = helper.getReadableDatabase();
            }
        } else {
            _db = helper.getReadableDatabase();
        }
        return _db;
    }

    /**
     * Reuses an open handle in whichever mode it has, since a writable handle can also read; the
     * caller must close the returned cursor.
     */
    public final Cursor query(final String sql) {
        if (db == null || !db.isOpen()) {
            db = openReadableDb();
        }
        final Cursor c = db.rawQuery(sql, null);
        return c;
    }

    /**
     * Creates the helper if it is missing, otherwise passes the current handle to the helper's
     * onOpen callback; returns this so calls can chain.
     */
    public final DBUtil open() {
        if (helper == null) {
            helper = newHelper(context);
        } else {
            helper.onOpen(db);
        }
        return this;
    }

    /**
     * Runs one statement with bound arguments, reopening the handle writable if it is closed or
     * read-only; an SQLException is logged and gives false.
     */
    public final boolean execSqlWithArgs(final String sql, final Object[] bindArgs) {
        boolean success = false;
        if (db == null || !db.isOpen()) {
            db = openWritableDb();
        } else {
            if (db.isReadOnly()) {
                db.close();
                db = openWritableDb();
            }
        }
        try {
            db.execSQL(sql, bindArgs);
            success = true;
        } catch (final SQLException ex) {
            Log.e(TAG, "execSQL:" + sql + " ex:" + ex.toString());
        }

        return success;
    }

    /**
     * Null entries are skipped. The first failing statement ends the transaction without marking
     * it successful, so SQLite rolls back the earlier ones and the method returns false.
     */
    public final boolean execSqlBatch(final String[] sqls) {

        if (db == null || !db.isOpen()) {
            db = openWritableDb();
        } else {
            if (db.isReadOnly()) {
                db.close();
                db = openWritableDb();
            }
        }
        db.beginTransaction();
        for (final String sql : sqls) {
            if (sql != null) {
                try {
                    db.execSQL(sql);
                } catch (final Exception e) {
                    Log.e(TAG, "execSQL:[" + sql + "] ex:" + e);
                    db.endTransaction();
                    return false;
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    /**
     * An SQLException while closing is logged and returns false instead of propagating.
     */
    public final boolean close() {
        boolean success = false;
        try {
            helper.close();
            if (db != null) {
                db.close();
            }
            success = true;
        } catch (final SQLException e) {
            Log.e(TAG, "close db error" + e.toString());
            success = false;
        }
        return success;
    }

    /**
     * Same as execSqlWithArgs but with no bind arguments, so values must already be in the SQL
     * text.
     */
    public final boolean execSql(final String sql) {
        boolean success = false;
        if (db == null || !db.isOpen()) {
            db = openWritableDb();
        } else {
            if (db.isReadOnly()) {
                db.close();
                db = openWritableDb();
            }
        }

        try {
            db.execSQL(sql);
            success = true;
        } catch (final SQLException ex) {
            Log.e(TAG, "execSQL:" + sql + " ex:" + ex.toString());
        }

        return success;
    }
}
