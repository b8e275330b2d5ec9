/*
 * Adds classified list 0 to the screen at group 1 on the UI queue. AppsGrouper.showGroups posts it
 * before the other lists.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.List;

/**
 * 显示最常使用分组信息
 * 
 */
final class MostUsedGroupTask implements Runnable
{
    private final LauncherDataListener callback;
    private final List list;
    private AppsGrouper owner;
    
    MostUsedGroupTask(AppsGrouper appsGrouper, LauncherDataListener callback, List list)
    {
        owner = appsGrouper;
        this.callback = callback;
        this.list = list;
    }
    
    public final void run()
    {
        callback.addItemsToScreen(list, 1);
    }
}
