/*
 * Test helpers that write apps and groups straight into data.db and the application's icon cache,
 * then read them back the way the app does. Each database helper opens its own DBUtil and closes
 * it in finally, even when the statement throws. lastBroadcast reads the broadcasts Robolectric
 * recorded for the application.
 */
package com.nd.android.smarthome.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.util.Collections;

/** Puts apps where the pickers and the group manager read them: data.db and the icon cache. */
public final class AppFixtures {

    private AppFixtures() {
    }

    /**
     * Inserts the app row, then builds a matching LauncherApplicationInfo and puts it in the icon
     * cache, so database and cache agree.
     */
    public static LauncherApplicationInfo addApp(Context context, String pck, String cls, String title,
            int groupId) {
        DBUtil db = new DBUtil(context);
        try {
            // Every inserted row gets position 0.
            db.execSqlWithArgs("insert into AppGroupTable(cls, pck, title, group_id, pos) values(?, ?, ?, ?, ?)",
                    new Object[] {cls, pck, title, groupId, 0});
        } finally {
            db.close();
        }
        LauncherApplicationInfo info = new LauncherApplicationInfo();
        info.componentName = new ComponentName(pck, cls);
        info.title = title;
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(info.componentName).setPackage(pck);
        // A blank 8x8 bitmap gives the cached item an icon.
        info.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ((LauncherApplication) context.getApplicationContext()).iconCache
                .cacheItems(Collections.singletonList(info));
        return info;
    }

    /** The titles of the apps data.db files under the group, read the way the group manager reads them. */
    public static java.util.List<String> titlesIn(Context context, int groupId) {
        DBUtil db = new DBUtil(context);
        try {
            java.util.List<String> titles = new java.util.ArrayList<String>();
            // Each result is cast to LauncherApplicationInfo; String.valueOf turns a null title
            // into "null".
            for (Object o : com.nd.android.smarthome.appgroup.AppGroupLoader.getGroupAppsWithIcons(groupId, db,
                    ((LauncherApplication) context.getApplicationContext()).iconCache)) {
                titles.add(String.valueOf(((LauncherApplicationInfo) o).title));
            }
            return titles;
        } finally {
            db.close();
        }
    }

    /** The first column of the first row of a count query on data.db. */
    public static int count(Context context, String sql) {
        DBUtil db = new DBUtil(context);
        try {
            // Expects at least one row, as a count query returns; the cursor is closed before the
            // database.
            android.database.Cursor c = db.query(sql);
            c.moveToFirst();
            int n = c.getInt(0);
            c.close();
            return n;
        } finally {
            db.close();
        }
    }

    /** The last broadcast the app sent with this action, or null. */
    public static Intent lastBroadcast(Context context, String action) {
        java.util.List<Intent> sent = org.robolectric.Shadows.shadowOf((android.app.Application) context
                .getApplicationContext()).getBroadcastIntents();
        // Walks backwards so the most recent matching broadcast is found first.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    public static void addGroup(Context context, int id, String name, int pos) {
        DBUtil db = new DBUtil(context);
        try {
            // Groups are inserted as in use, all with the same icon key.
            db.execSqlWithArgs("insert into GroupTable(id, group_name, in_use, pos, icon_key) values(?, ?, 1, ?, ?)",
                    new Object[] {id, name, pos, "smart_label_app"});
        } finally {
            db.close();
        }
    }
}
