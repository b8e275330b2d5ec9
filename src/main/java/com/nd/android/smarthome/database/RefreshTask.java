/*
 * Last task of each loading path: sets the global appsLoaded flag, then tells the callback binding
 * has finished. It is posted through AppsGrouper.notifyDone.
 */
package com.nd.android.smarthome.database;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.LauncherDataListener;

/**
 * 刷新{@link LauncherDataListener}
 * 
 */
final class RefreshTask implements Runnable
{
    private final LauncherDataListener callback;
    private AppsGrouper owner;
    
    RefreshTask(AppsGrouper appsGrouper, LauncherDataListener callback)
    {
        owner = appsGrouper;
        this.callback = callback;
    }
    
    public final void run()
    {
        AppEnvironment.appsLoaded = true;
        callback.finishBinding();
    }
}
