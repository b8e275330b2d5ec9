/*
 * Passes the groups read by GroupManager in AppsGrouper.loadAppGroups to the callback on the UI
 * queue, before any group contents are posted.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.List;

/**
 * Group List任务
 * 
 */
final class GroupListTask implements Runnable
{
    private final List list;
    private final LauncherDataListener callback;
    private AppsGrouper owner;
    
    GroupListTask(AppsGrouper appsGrouper, LauncherDataListener callback, List list)
    {
        owner = appsGrouper;
        this.callback = callback;
        this.list = list;
    }
    
    public final void run()
    {
        callback.removeItems(list);
    }
}
