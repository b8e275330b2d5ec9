package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The themes.db wrapper (tables created by ThemeDbHelper): DBUtil's handle logic over another
 * open helper.
 */
public final class DatabaseHelper extends DBUtil {

    public DatabaseHelper(final Context context) {
        super(context);
    }

    @Override
    SQLiteOpenHelper newHelper(final Context context) {
        return new ThemeDbHelper(this, context);
    }
}
