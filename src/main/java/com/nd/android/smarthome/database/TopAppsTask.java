/*
 * Posted by GroupInitTask with every classified app already sorted, and updates group 5 on the UI
 * queue.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.List;

/**
 * Shows at most the first 24 of the sorted apps in group 5
 * 
 */
final class TopAppsTask implements Runnable
{
    private final LauncherDataListener callback;
    private final List apps;
    private GroupInitTask owner;
    
    TopAppsTask(GroupInitTask groupInitTask, List list, LauncherDataListener callback)
    {
        owner = groupInitTask;
        apps = list;
        this.callback = callback;
    }

    public final void run()
    {
        int count = apps.size();
        // Example: 30 apps give count 24 and subList(0, 24). 10 apps pass all 10, and an empty
        // list passes an empty sublist.
        if(count >= 24)
            count = 24;
        callback.updateScreenItems(5, apps.subList(0, count));
    }
}
