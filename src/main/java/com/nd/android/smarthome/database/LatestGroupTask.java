/*
 * Replaces the contents of group 5 with the apps that AppGroupLoader ordered by install time. It
 * is posted by AppsGrouper.loadAppGroups, and TopAppsTask updates the same group id.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.ArrayList;

/**
 * 加载最新Group
 * 
 */
final class LatestGroupTask implements Runnable
{
    private final LauncherDataListener callback;
    private final ArrayList list;
    private AppsGrouper owner;
    
    LatestGroupTask(AppsGrouper appsGrouper, LauncherDataListener callback, ArrayList list)
    {
        owner = appsGrouper;
        this.callback = callback;
        this.list = list;
    }
    
    public final void run()
    {
        callback.updateScreenItems(5, list);
    }
}
