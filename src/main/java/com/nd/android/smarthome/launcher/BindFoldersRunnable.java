/*
 * Holds a list of items and a LauncherDataListener; when run it passes the list to the listener's
 * deleteItems, deferring that call to whichever thread runs it.
 */
package com.nd.android.smarthome.launcher;

import java.util.ArrayList;

final class BindFoldersRunnable implements Runnable 
{
    private final LauncherDataListener callbacks;
    private final ArrayList items;
    private LauncherModel model;

    BindFoldersRunnable(LauncherModel model, LauncherDataListener callbacks, final ArrayList items) 
    {
    	this.model = model;
        this.callbacks = callbacks;
        this.items = items;
    }

    public final void run() 
    {
        callbacks.deleteItems(items);
    }
}
