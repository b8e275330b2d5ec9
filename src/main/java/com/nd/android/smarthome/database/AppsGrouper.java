/*
 * Builds the launcher's app groups and hands each result to the UI by posting small Runnable tasks
 * through uiPoster. loadAppGroups rebuilds the screen from the database: it removes rows for
 * packages no longer installed, reads each stored group and the most-used and latest lists, and
 * ends with notifyDone. showGroups takes a list of apps, classifies them with GroupClassifier and
 * posts each group. It then starts GroupInitTask on a low-priority thread to write the groups and
 * the isGrouped flag that isGrouped checks. The label fields set in showGroups are read by that
 * worker, so they must be assigned before it starts.
 */
package com.nd.android.smarthome.database;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.sql.AppGroupSql;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.LauncherDataListener;
import com.nd.android.smarthome.launcher.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对已安装的app分组，并把分组加载到launcher
 */
public final class AppsGrouper {
    /**
     * Fallback icon set by loadDefaultIcon. loadGroup and classifyApps both read it, so it must be
     * loaded before either of them runs.
     */
    private Drawable defaultIcon;
    /**
     * Icon cache that every item built by loadGroup is added to. It is also passed to
     * AppGroupLoader and classifyAppsWithSource.
     */
    private IconCache dataSource;
    /**
     * Package-private so GroupInitTask can post TopAppsTask and the final refresh through the same
     * queue from its worker thread.
     */
    TaskQueue uiPoster;
    /**
     * Group titles taken from string resources in showGroups. GroupInitTask reads them on the
     * worker thread when it writes the group rows.
     */
    String mostLabel;
    String gameLabel;
    String latestLabel;
    String searchLabel;
    String appLabel;
    String systemLabel;
    /**
     * Components whose activity icon lookup failed. The shown code only appends to this list.
     */
    private ArrayList missingComponents;
    
    public AppsGrouper(IconCache icons, TaskQueue taskQueue)
    {
        dataSource = icons;
        uiPoster = taskQueue;
        missingComponents = new ArrayList();
    }

    /**
     * Returns null when the package manager cannot find the component, after recording it in
     * missingComponents, so the caller can fall back to defaultIcon.
     */
    private Drawable loadActivityIcon(PackageManager pm, ComponentName name)
    {
        Drawable icon = null;
        try
        {
            icon = pm.getActivityIcon(name);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            missingComponents.add(name);
            Log.e("AppsGrouper", e.toString());
        }
        return icon;
    }
    
    /**
     * 加载group信息
     * 
     * @param id group id
     * @param callback 回调接口
     * @param context 上下文
     * @param db Database helper
     */
    private void loadGroup(final int id, final LauncherDataListener callback, final Context context, final DBUtil db)
    {
        // Column layout read below: 0 class name, 1 package, 2 title, 3 rank, 6 install time, 8
        // stored icon blob.
        Cursor c = db.query(AppGroupSql.selectGroupApps(id));
        if (c.getCount() != 0)
        {
            LauncherApplicationInfo info = null;
            ArrayList list = new ArrayList();
            while (c.moveToNext())
            {
                // In default-icon mode, a missing stored icon is replaced by defaultIcon without
                // asking the package manager. Only this branch copies the rank column.
                if(AppEnvironment.useDefaultIcon)
                {
                    info = new LauncherApplicationInfo();
                    ComponentName name = new ComponentName(c.getString(1), c.getString(0));
                    info.initIntent(name);
                    info.componentName = name;
                    info.title = c.getString(2);
                    info.installTime = c.getLong(6);
                    info.rank = c.getInt(3);
                    byte[] iconData = c.getBlob(8);
                    // A stored icon is used before any other source, and it also marks the item as
                    // not visible.
                    if (iconData != null)
                    {
                        info.iconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                        info.visible = false;
                    } else
                    {
                        info.iconBitmap = IconUtils.createIconBitmap(defaultIcon, context);
                    }
                } else
                {
                    info = new LauncherApplicationInfo();
                    ComponentName name = new ComponentName(c.getString(1), c.getString(0));
                    info.initIntent(name);
                    info.componentName = name;
                    info.title = c.getString(2);
                    info.installTime = c.getLong(6);
                    
                    byte[] iconData = c.getBlob(8);
                    if (iconData != null)
                    {
                        info.iconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                        info.visible = false;
                    } else
                    {
                        // With no stored icon, the activity's own icon is tried first. A null
                        // result means the component was not found, so defaultIcon is used
                        // instead.
                        Drawable source = loadActivityIcon(context.getPackageManager(), name);
                        if (source != null)
                        {
                            info.iconBitmap = IconUtils.createIconBitmap(source, context);
                        } else
                        {
                            info.iconBitmap = IconUtils.createIconBitmap(defaultIcon, context);
                        }
                    }
                } 
                // Every item goes into the icon cache before it is posted, whatever source its
                // icon came from.
                dataSource.cacheItem(info);
                list.add(info);
            }
            c.close();
            // The group id also serves as the screen position the callback adds this list at.
            uiPoster.post(new GroupCursorTask(this, callback, list, id));
            
        } else
        {
            // An empty group still gets a task, which posts an empty list at its id, so every
            // requested group is reported to the callback.
            uiPoster.post(new EmptyGroupTask(this, callback, id));
            c.close();
        }
    }
    
    /**
     * Posts RefreshTask, which marks apps as loaded and finishes binding. It is called at the end
     * of loadAppGroups and by GroupInitTask after its database write.
     */
    void notifyDone(LauncherDataListener callback)
    {
        uiPoster.post(new RefreshTask(this, callback));
    }
    
    /**
     * Loads every group after the first one that is not a system group
     * 
     * @param groups {@link SortableItem} 列表
     */
    private void loadNonEmptyGroups(List groups, final LauncherDataListener callback, final Context context, final DBUtil db)
    {
        // A single group means only index 0 exists, and loadAppGroups has already loaded it, which
        // is also why the loop starts at 1. System group ids are skipped here.
        int size =  groups.size();
        if( size == 1 )
        	return ;
        for (int i = 1; i < size; i++)
        {
            if (!GroupManager.isSystemGroup(((SortableItem) groups.get(i)).sortIndex))
            {
                loadGroup(((SortableItem) groups.get(i)).sortIndex, callback, context, db);
            }
        }

    }
    
    /**
     * check apps has be grouped
     * 
     * @param context the {@link Context}
     * @return true,if grouped, else false
     */
    public static boolean isGrouped(Context context)
    {
        DBUtil db = null;
        try
        {
            db = new DBUtil(context);
            // GroupInitTask inserts this row as the last statement of its batch, so its presence
            // means a first grouping has been written.
            Cursor c = db.query("select * from Smart_Config where id = 'isGrouped'");
            boolean grouped = c.getCount() > 0;
            c.close();
            return grouped;
        }
        finally
        {
        	if (db != null) {
        		db.close();
        	}
        }
        
    }
    
    private void loadDefaultIcon(Context context)
    {
        // Falls back to the application's own icon if the platform default app icon comes back
        // null.
        defaultIcon = context.getResources().getDrawable(
                android.R.drawable.sym_def_app_icon);
        if (defaultIcon == null)
        {
            defaultIcon = context.getResources().getDrawable(R.drawable.icon);
        }
    }
    
    /**
     * 加载apps group
     * 
     * @param callback {@link LauncherDataListener}
     */
    public final void loadAppGroups(final LauncherDataListener callback)
    {
        final Context context = AppEnvironment.getContext();
        // A null callback returns before any database work, so no task is posted, not even the
        // final refresh.
        if( callback == null )
        	return ;
        DBUtil db = null;
        try
        {
            db = new DBUtil(context);
            //load default icon
            loadDefaultIcon(context);
                
            //check packages
           List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            // Used as a set of installed package names, where only the keys matter. Example: a
            // stored row for a removed package gets null here, is collected into deleteItems, and
            // its rows are deleted before the groups are read.
            Map<String, String> items = new HashMap<String, String>();
            for( PackageInfo pi : packages )
            {
                items.put(pi.packageName, "");
            }
            Cursor c = db.query("select pck from AppGroupTable");
            List<String> deleteItems = new ArrayList<String>();
            while( c.moveToNext() )
            {
                String pkg = c.getString(0);
                if(items.get(pkg) == null )
                {
                    deleteItems.add(pkg);
                }
            }
            c.close();
            
            AppGroupOperator.deleteAppGroupsByPackage(db,deleteItems);
            // The group list is posted before any group contents. Index 0 is loaded as the default
            // group, so this list must not be empty.
            List<SortableItem> groups = GroupManager.getGroups(context, db);
            uiPoster.post(new GroupListTask(this, callback, groups));
            
            //加载默认分组的app
            loadGroup(groups.get(0).sortIndex, callback, context, db);
            loadNonEmptyGroups(groups, callback, context, db);
            
            //加载最常运行的app
            final ArrayList mostUsedList = AppGroupLoader.getAppsByUsedTime(db, dataSource);
            // The used-time list goes to group 6 and the install-time list to group 5, by the
            // fixed ids inside SearchGroupTask and LatestGroupTask.
            uiPoster.post(new SearchGroupTask(this, callback, mostUsedList));
            
            //加载最新的app
            final ArrayList latestList = AppGroupLoader.getAppsByInstallTime(db, dataSource);
            uiPoster.post(new LatestGroupTask(this, callback, latestList));
            
        } finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        // Runs only after the database has been closed, and is skipped if anything above throws.
        notifyDone(callback);
    }
    
    /**
     * 显示apps
     * 
     * @param items apps item list
     * @param callback LauncherDataListener
     */
    public final void showGroups(final List items, final LauncherDataListener callback)
    {
        Context context = AppEnvironment.getContext();
        // With no apps, nothing is posted and no worker starts, so the isGrouped flag is not
        // written.
        if (items == null || items.size() == 0)
        {
            return;
        }
        
        //set group label name
        Resources r = AppEnvironment.getContext().getResources();
        // These fields must be set here, before the worker thread started below reads them.
        mostLabel = r.getString(R.string.group_name_most);
        gameLabel = r.getString(R.string.group_name_game);
        latestLabel = r.getString(R.string.group_name_latest);
        searchLabel = r.getString(R.string.group_name_search);
        appLabel = r.getString(R.string.group_name_app);
        systemLabel = r.getString(R.string.group_name_system);
        
        // defaultIcon is only needed by classifyApps, which is the branch chosen under the same
        // flag below.
        if(AppEnvironment.useDefaultIcon)
        {
            //default icon
            loadDefaultIcon(AppEnvironment.getContext());
        }
        
        uiPoster.post(new GroupLabelsTask(this, callback, context));
        
        
        // Both classifiers return four lists in the order most-used, app, game, system.
        final List[] groupLists = AppEnvironment.useDefaultIcon ? 
                GroupClassifier.classifyApps(items, context, defaultIcon) : 
                    GroupClassifier.classifyAppsWithSource(items, dataSource);
             
        //set group sort index
        int[] sortIndexes = new int[groupLists.length];
        // Maps each list index to a group id: 0 to 1, 1 to 2, 2 to 3 and 3 to 4. These match the
        // sortIndex values GroupLabelsTask gives those groups, and the array size assumes four
        // lists.
        sortIndexes[2] = 3;
        sortIndexes[3] = 4;
        sortIndexes[1] = 2;
        sortIndexes[0] = 1;
        
        //show most used apps group
        List mostUsedApps = groupLists[0];
        // List 0 is posted on its own at group 1, so the loop below starts at index 1.
        uiPoster.post(new MostUsedGroupTask(this, callback, mostUsedApps));
        
        //show other apps
        int groupListCount = groupLists.length;
        for (int i = 1; i < groupListCount; i++)
        {
        	uiPoster.post(new GroupListUpdateTask(this, callback, groupLists, i, sortIndexes));
        }
        
        // The worker writes every list to the database, then posts the top-apps list and the final
        // refresh.
        Thread worker = new Thread(new GroupInitTask(this, groupLists.length, groupLists, sortIndexes, callback));
        // The database write runs at lowest priority.
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }
}
