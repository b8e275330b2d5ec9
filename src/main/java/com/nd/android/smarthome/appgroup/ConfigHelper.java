/*
 * Reads and writes single rows of the Smart_Config table, where id names a setting and Value holds
 * its text. Each method opens its own ConfigDbUtil and closes it in finally, so calls share no
 * state in memory. The check methods read a marker row, write it if needed and report what they
 * found, so a repeat call sees the first call's write.
 */
package com.nd.android.smarthome.appgroup;

import android.content.Context;
import android.database.Cursor;

import com.nd.android.smarthome.core.ConfigDbUtil;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.StringUtils;

public final class ConfigHelper {

    /**
     * Returns the stored screen count, or -1 when no 'screens' row exists; a stored value that is
     * not an integer makes Integer.parseInt throw out of the method.
     */
    public static int getScreens(final Context context) {
        int count = -1;
        ConfigDbUtil db = null;
        try {
            db = new ConfigDbUtil(context);
            final String sql = "select Value from Smart_Config where id = 'screens'";
            final Cursor c = db.query(sql);
            if (c.moveToFirst()) {
                count = Integer.parseInt(c.getString(0));
            }
            c.close();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Only updates an existing 'screens' row, so with no such row nothing is written; the count is
     * bound as an argument rather than spliced into the SQL.
     */
    public static void setScreens(final Context context, final String count) {
        ConfigDbUtil db = null;
        try {
            db = new ConfigDbUtil(context);
            final String sql = "update Smart_Config set Value = ? where id = 'screens'";
            db.execSqlWithArgs(sql, new Object[] {
                count
            });
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns true when the stored version differs from the installed one or none was stored; in
     * both cases the row ends up holding the current version. Example: stored 1.0 and installed
     * 1.1 gives an update and true, and a second call then sees 1.1 and returns false.
     */
    public static boolean checkOldVersion(final Context context) {
        boolean changed = false;
        ConfigDbUtil db = null;
        try {
            final String currentVersion = AppUtils2.getVersionName(context);

            db = new ConfigDbUtil(context);
            final String sql = "select Value from Smart_Config where id = 'oldVersion'";
            final Cursor c = db.query(sql);
            String value = "";
            if (c.moveToFirst()) {
                value = c.getString(0);
                c.close();
            } else {
                c.close();
                db.execSqlWithArgs("insert into Smart_Config values('oldVersion', ?)", new Object[] {
                    currentVersion
                });
                changed = true;
                // Setting value to the version just inserted makes the comparison below pass, so a
                // first run writes only once.
                value = currentVersion;
            }

            if (!value.equals(currentVersion)) {
                db.execSqlWithArgs("update Smart_Config set Value = ? where id = 'oldVersion'", new Object[] {
                    currentVersion
                });
                changed = true;
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return changed;
    }

    /**
     * Returns true only if a 'firstIcon' row already existed; the first call inserts 'N' and
     * returns false, so every later call returns true, the reverse sense of checkFirstDock.
     */
    public static boolean checkFirstIcon(final Context context) {
        boolean recorded = false;
        ConfigDbUtil db = null;
        try {
            db = new ConfigDbUtil(context);
            final String sql = "select Value from Smart_Config where id = 'firstIcon'";
            final Cursor c = db.query(sql);
            if (c.getCount() > 0) {
                recorded = true;
            }
            c.close();
            if (!recorded) {
                db.execSqlWithArgs("insert into Smart_Config values('firstIcon', ?)", new Object[] {
                    "N"
                });
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return recorded;
    }

    /**
     * Returns true only on the call that finds no 'firstDock' row, and inserts one so later calls
     * return false.
     */
    public static boolean checkFirstDock(final Context context) {
        boolean first = false;

        ConfigDbUtil db = null;
        try {
            db = new ConfigDbUtil(context);
            final String sql = "select Value from Smart_Config where id = 'firstDock'";
            final Cursor c = db.query(sql);
            if (c.getCount() <= 0) {
                first = true;
            }
            c.close();

            if (first) {
                db.execSqlWithArgs("insert into Smart_Config values('firstDock', ?)", new Object[] {
                    "N"
                });
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return first;
    }

    /**
     * Returns the stored outside theme, or an empty string when there is no row; an empty stored
     * value is returned but left in the table.
     */
    public static String getOutsideTheme(final Context context) {
        String theme = "";
        ConfigDbUtil db = null;
        try {
            db = new ConfigDbUtil(context);
            final String sql = "select Value from Smart_Config where id = 'outsidetheme'";
            final Cursor c = db.query(sql);
            if (c.moveToFirst()) {
                theme = c.getString(0);
            }
            c.close();
            // The stored value is consumed once read.
            if (!StringUtils.isEmpty(theme)) {
                db.execSql("delete from Smart_Config where id = 'outsidetheme'");
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return theme;
    }
}
