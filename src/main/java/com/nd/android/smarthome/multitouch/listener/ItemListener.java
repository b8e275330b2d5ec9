/*
 * Callback that PreviewCache.removeItem runs for each registered listener when an item is removed.
 */
package com.nd.android.smarthome.multitouch.listener;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

public interface ItemListener {
    public void onItemRemoved(LauncherItemInfo item);
}
