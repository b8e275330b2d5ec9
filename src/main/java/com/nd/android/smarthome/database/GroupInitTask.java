/*
 * Writes a first grouping to the database on the worker thread started by AppsGrouper.showGroups.
 * Each classified app becomes an AppGroupTable insert. One row is added per fixed group, using the
 * labels the owner set before starting the thread, followed by the isGrouped flag. Before the
 * write it posts all apps, sorted, as TopAppsTask; after the write it posts the owner's final
 * refresh.
 */
package com.nd.android.smarthome.database;

import android.util.Log;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupSorter;
import com.nd.android.smarthome.sql.GroupSql;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.LauncherDataListener;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 初始化group信息任务
 * 
 */
final class GroupInitTask implements Runnable
{
    private final int groupCount;
    private final LauncherDataListener callback;
    private final List[] lists;
    private final int[] sortKeys;
    private AppsGrouper owner;
    
    GroupInitTask(AppsGrouper appsGrouper, int numOfGroups, List[] groupEntries, int[] sortIndexes, LauncherDataListener callback)
    {
        owner = appsGrouper;
        groupCount = numOfGroups;
        lists = groupEntries;
        sortKeys = sortIndexes;
        this.callback = callback;
    }
    
    public final void run()
    {
        // starts at the group count so the array also has room for the group rows and the grouped flag
        int apps_size = groupCount;
        int groupIndex = 0;
        for (int i = 0; i < groupCount; i++)
        {
            apps_size += lists[i].size();
        }
        // Insert sql for group & system group & app group
        String insertSqls[] = new String[apps_size + 3];
        // Example with four lists of 10, 20, 5 and 8 apps: apps_size is 4 + 43 = 47, so the array
        // has 50 slots. App rows fill slots 0 to 42, the six group rows 43 to 48, and the flag 49.
        // The seven extra slots match the seven fixed rows only when there are four lists.
        for (int i = 0; i < groupCount; i++)
        {
            int num = lists[i].size();
            for (int j = 0; j < num; j++)
            {
                // Group id for this list from the owner's mapping, 1 to 4. j is the app's position
                // inside its group.
                int groupIx = sortKeys[i];
                LauncherApplicationInfo app = (LauncherApplicationInfo) lists[i].get(j);
                try
                {
                    // When a source path is known, install time is replaced by the APK file's
                    // modification time; otherwise the existing value is kept.
                    if(!StringUtils.isEmpty(app.sourceDir))
                    {
                        app.installTime = (new File(app.sourceDir)).lastModified();
                    }
                }
                catch(Exception exception)
                {
                    Log.e("AppsGrouper", (new StringBuilder(String.valueOf(""))).append(" can't open!").toString());
                }
                // Columns: class, package, title, 0, group id, position, install time, 0, NULL.
                // Text values go through escapeSql before being placed inside quotes.
                String sql = String.format("insert into 'AppGroupTable' values('%s', '%s', '%s', %d, %d, %d, %d, %d, NULL)",
                new Object[] {
                    StringUtils.escapeSql(app.componentName.getClassName()),
                    StringUtils.escapeSql(app.componentName.getPackageName()),
                    StringUtils.escapeSql(app.title),
                    Integer.valueOf(0),
                    Integer.valueOf(groupIx),
                    Integer.valueOf(j),
                    Long.valueOf(app.installTime),
                    Integer.valueOf(0)
                });
                insertSqls[groupIndex] = sql;
                groupIndex++;
            }
        }
        // 加入系统分组
        insertSqls[groupIndex] = GroupSql.insertGroup(1, 0, owner.mostLabel, "smart_label_most");
        // Slots are not in id order: slot +1 holds the game row and slot +2 the app row. Each row
        // carries its own id from 1 to 6, matching the sortIndex of the same group in
        // GroupLabelsTask.
        insertSqls[groupIndex + 2] = GroupSql.insertGroup(2, 1, owner.appLabel, "smart_label_app");
        insertSqls[groupIndex + 1] = GroupSql.insertGroup(3, 2, owner.gameLabel, "smart_label_game");
        insertSqls[groupIndex + 3] = GroupSql.insertGroup(4, 3, owner.systemLabel, "smart_label_system");
        insertSqls[groupIndex + 4] = GroupSql.insertGroup(5, 4, owner.latestLabel, "smart_label_latest");
        insertSqls[groupIndex + 5] = GroupSql.insertGroup(6, 5, owner.searchLabel, "smart_label_often");
    	// groupIndex now points at the last slot of the array, which holds the grouped flag.
    	groupIndex += 6;
        // set state that grouped
        insertSqls[groupIndex] = "insert into Smart_Config values('isGrouped', 'Y')";
        
        List topApps = new ArrayList();
        int i = 0;
        while (i < groupCount)
        {
            topApps.addAll(lists[i]);
            i++;
        }
        // Comparator 1 from AppGroupSorter orders the apps from all lists together. TopAppsTask
        // then shows at most the first 24.
        Collections.sort(topApps, AppGroupSorter.getComparator(1));
        owner.uiPoster.post(new TopAppsTask(this, topApps, callback));
        DBUtil db = null;
        try
        {
            // All inserts are run in one batch call.
            db = new DBUtil(AppEnvironment.getContext());
            //INSERT INTO TABLE
            db.execSqlBatch(insertSqls);
        }
        finally
        {
            if(db != null)
                db.close();
        }
        
        // Posted only after the database is closed. If the batch throws, no refresh is posted from
        // here.
        owner.notifyDone(callback);
        Log.w("AppsGrouper", "Insert init sucess!!!");
    }
}
