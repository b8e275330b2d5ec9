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
    
    SearchGroupTask(AppsGrouper appsGrouper, LauncherDataListener launcherdatalistener, ArrayList list1)
    {
        owner = appsGrouper;
        callback = launcherdatalistener;
        list = list1;
    }
    
    public final void run()
    {
        // Slot 6 receives the list from getAppsByUsedTime, under the label GroupLabelsTask gives
        // sort index 6.
        callback.updateScreenItems(6, list);
    }
}
