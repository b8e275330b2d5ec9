/*
 * Reads and writes the app-group tables through DBUtil: placing apps in a group after its current
 * highest position, creating and renaming groups, updating icons and positions, deleting rows by
 * component or package, and looking up one app record when it is launched. Static methods that
 * take a Context open their own DBUtil and close it in a finally block. Those that take a DBUtil
 * use the caller's connection and leave closing it to the caller. getAppInfo is the only instance
 * method and uses the Context given to the constructor. Statements built with String.format pass
 * their text values through escapeSql first; the others use bound arguments.
 */
package com.nd.android.smarthome.database;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.sql.AppGroupSql;
import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.utils.ImageUtils;

import java.util.List;

public final class AppGroupOperator {

    private Context context;

    public AppGroupOperator(Context context){
        this.context = context;
    }

    public static final int insertAppGroupEntries(Context context, int groupId, List<LauncherApplicationInfo> applications) {
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            // New entries go after the group's highest stored position: with a maximum of 4, three
            // apps get positions 5, 6 and 7 in list order.
            Cursor c = db.query(AppGroupSql.selectMaxPosition(groupId));
            c.moveToFirst();
            int pos = c.getInt(0) + 1;
            c.close();
            final int size = applications.size();
            final String[] sqlArray = new String[size];
            for (int i = 0; i < size; i++) {
                final LauncherApplicationInfo info = applications.get(i);
                sqlArray[i] = AppGroupSql.moveAppToGroup(groupId, info.componentName.getPackageName(),
                        info.componentName.getClassName(), pos + i);
            }
            db.execSqlBatch(sqlArray);
            // Returns the groupId that was passed in, unchanged, so callers can chain on it.
            return groupId;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    public static final int moveAppToGroup(Context context, LauncherApplicationInfo app, int groupId) {
        int position = 0;
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            // The app goes after the current last entry of the target group, and that position is
            // also the return value.
            Cursor c = db.query(AppGroupSql.selectMaxPosition(groupId));
            c.moveToFirst();
            int pos = c.getInt(0) + 1;
            c.close();

            // A single update changes both the group and the position of the row matching package
            // and class.
            db.execSqlWithArgs("update AppGroupTable set group_id = ?, pos = ? where pck = ? and cls = ?",
                    new Object[]{groupId, pos, app.componentName.getPackageName(), app.componentName.getClassName()});
            position = pos;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return position;
    }

    public static void updateAppIcon(DBUtil db, String pck, String cls, byte[] icon) {
        db.execSqlWithArgs("update AppGroupTable set icon = ? where pck = ? and cls = ?",
                new Object[]{icon, pck, cls});
    }

    public static final void removeAppComponents(DBUtil db, List<ComponentName> components) {
        if (components == null || components.size() == 0) {
            return;
        }
        final int size = components.size();
        final String[] sqlArray = new String[size];
        for (int i = 0; i < size; i++) {
            sqlArray[i] = AppGroupSql.deleteAppByComponent(components.get(i));
            // Each generated delete statement is written to the error log before the batch runs.
            Log.e("AppsOperator", sqlArray[i]);
        }
        db.execSqlBatch(sqlArray);
    }

    public static final boolean updateGroupInfo(Context context, String groupName, String iconKey, int groupId) {
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            // Quotes are doubled before formatting, so a name like Kid's is stored as Kid''s
            // inside the literal. The result is whatever execSql reports.
            return db.execSql(String.format("update 'GroupTable' set group_name = '%s', icon_key = '%s' where id = %d",
                    escapeSql(groupName), escapeSql(iconKey), groupId));
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // 转义单引号，避免拼接的SQL被破坏
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns {new group id, new group position}, each one greater than the table's current
     * maximum.
     */
    public static final int[] insertGroup(Context context, List<LauncherApplicationInfo> applications, String groupName,
                                          String iconKey) {
        final int result[] = new int[2];
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            Cursor c = db.query("select max(id), max(pos) from GroupTable");
            c.moveToFirst();
            result[0] = c.getInt(0) + 1;
            result[1] = c.getInt(1) + 1;
            // Ids at or below 100 are raised to 101, so a maximum id of 7 yields 101 while a
            // maximum of 150 yields 151.
            if (result[0] <= 100) {
                result[0] = 101;
            }
            c.close();
            // Columns are written in table order: id, name, the constant 1, position, icon key,
            // and the icon key's theme drawable converted to bytes.
            db.execSqlWithArgs("insert into GroupTable values(?, ?, ?, ?, ?, ?)", new Object[] { result[0], groupName, 1,
                    result[1], iconKey, ImageUtils.drawableToBytes(ThemeResourceFactory.getInstance().getDrawable(iconKey)) });

            final int size = applications.size();
            // With no apps, the group row already exists and its id and position are still
            // returned.
            if (size == 0) {
                return result;
            }
            final String[] sqlArray = new String[size];
            for (int i = 0; i < size; i++) {
                final LauncherApplicationInfo info = applications.get(i);
                // Apps in a new group are numbered from 0 in list order.
                sqlArray[i] = AppGroupSql.moveAppToGroup(result[0], info.componentName.getPackageName(),
                        info.componentName.getClassName(), i);
            }
            db.execSqlBatch(sqlArray);
            
            return result;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static final void deleteAppGroupsByPackage(DBUtil db, List<String> packageNames) {
        if (packageNames == null || packageNames.size() == 0) {
            return;
        }
        final int size = packageNames.size();
        final String[] sqlArray = new String[size];
        for (int i = 0; i < size; i++) {
            // Matches on package only, so every class of each listed package is removed.
            sqlArray[i] = String.format("delete from AppGroupTable where pck = '%s'", escapeSql(packageNames.get(i)));
        }
        db.execSqlBatch(sqlArray);
    }

    /**
     * Each app's stored position becomes its index in the list, so the list order is saved.
     */
    public static final void updateAppPositions(DBUtil db, List<LauncherApplicationInfo> appList) {
        final int size = appList.size();
        final String[] sqls = new String[size];
        for (int i=0; i<size; i++) {
            sqls[i] = AppGroupSql.updateAppPosition(i, appList.get(i));
        }
        db.execSqlBatch(sqls);
    }
    
    /**
     * Returns null when the intent has no explicit component or no stored row matches. Otherwise
     * it builds the info from the row, with the icon taken from the IconCache.
     */
    public final LauncherApplicationInfo getAppInfo(final Intent intent, final IconCache iconCache) {
        final ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return null;
        }
        final DBUtil db = new DBUtil(context);

        // 使用频率+1
        db.execSqlWithArgs("update AppGroupTable set usedTime = usedTime + 1 where pck = ? and cls = ?",
                new Object[]{componentName.getPackageName(), componentName.getClassName()});
        
        final Cursor c = db.query(String.format("select * from AppGroupTable where cls = '%s' and pck = '%s'",
                                                escapeSql(componentName.getClassName()), escapeSql(componentName.getPackageName())));
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            return null;
        }

        final LauncherApplicationInfo info = new LauncherApplicationInfo();
        final IconEntry entry = iconCache.findEntry(componentName);
        if (entry != null) {
            info.iconBitmap = entry.icon;
        } else {
            // Used when the cache has no entry for the component; it falls back to the platform's
            // default app icon.
            info.iconBitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon);
        }
        // Read by column index from select *, so column 2 must hold the title and column 4 the
        // flags.
        info.title = c.getString(2);
        info.flags = c.getInt(4);
        info.componentName = componentName;
        c.close();
        db.close();
        return info;
    }

}
