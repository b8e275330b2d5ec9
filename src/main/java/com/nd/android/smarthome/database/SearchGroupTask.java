/*
 * Replaces group 6 with the apps that AppGroupLoader ordered by used time, posted from
 * AppsGrouper.loadAppGroups. The id matches the often group in GroupLabelsTask.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.ArrayList;

/**
 * 搜索任务
 * 
 */
final class SearchGroupTask implements Runnable
{
    private final LauncherDataListener callback;
    private final ArrayList list;
    private AppsGrouper owner;
    
    SearchGroupTask(AppsGrouper appsGrouper, LauncherDataListener callback, ArrayList list)
    {
        owner = appsGrouper;
        this.callback = callback;
        this.list = list;
    }
    
    public final void run()
    {
        callback.updateScreenItems(6, list);
    }
}
