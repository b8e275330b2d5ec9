/*
 * Runs on the UI queue and adds the apps read from one stored group to the screen at that group's
 * id, using the list and id built in AppsGrouper.loadGroup.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.ArrayList;

/**
 * 显示Group信息
 * 
 */
final class GroupCursorTask implements Runnable
{
    private final ArrayList list;
    private final LauncherDataListener callback;
    private final int position;
    private AppsGrouper owner;
    
    GroupCursorTask(AppsGrouper appsGrouper, LauncherDataListener callback, ArrayList list, int pos)
    {
        owner = appsGrouper;
        this.callback = callback;
        this.list = list;
        position = pos;
    }
    
    public final void run()
    {
        callback.addItemsToScreen(list, position);
    }
}
