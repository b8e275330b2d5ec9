/*
 * Runs on the UI queue and gives the callback an empty list for a group id whose stored query
 * returned no rows, so that group is still reported.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.ArrayList;

/**
 * 没有信息的分组显示
 * 
 */
final class EmptyGroupTask implements Runnable
{
    private final LauncherDataListener callback;
    private final int position;
    private AppsGrouper owner;
    
    EmptyGroupTask(AppsGrouper appsGrouper, LauncherDataListener callback, int pos)
    {
        owner = appsGrouper;
        this.callback = callback;
        position = pos;
    }
    
    public final void run()
    {
        callback.addItemsToScreen(new ArrayList(), position);
    }
}
