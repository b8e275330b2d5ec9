/*
 * Adds one classified list to the screen on the UI queue, at the group id that the shared
 * sortIndexes array gives its index. AppsGrouper.showGroups posts one of these per list from index
 * 1.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.List;

/**
 * Group更新信息
 * 
 */
final class GroupListUpdateTask implements Runnable
{
    private final int[] sortKeys;
    private final int index;
    private final List[] lists;
    private final LauncherDataListener callback;
    private AppsGrouper owner;
    
    GroupListUpdateTask(AppsGrouper appsGrouper, LauncherDataListener callback, List[] groupEntries, int groupIx, int[] sortIndexes)
    {
        owner = appsGrouper;
        this.callback = callback;
        lists = groupEntries;
        index = groupIx;
        sortKeys = sortIndexes;
    }
    
    public final void run()
    {
        callback.addItemsToScreen(lists[index], sortKeys[index]);
    }
}
