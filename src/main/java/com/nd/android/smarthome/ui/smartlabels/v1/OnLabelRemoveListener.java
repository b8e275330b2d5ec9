package com.nd.android.smarthome.ui.smartlabels.v1;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

/**
 * SmartLabel.onDrop calls this before the app is moved to the new group.
 */
public interface OnLabelRemoveListener {
    /**
     * label中有item被移除事件
     * @param oldGroup 现在group
     * @param newGroup 新group
     * @param item 被移除item
     */
    void onLabelRemove(int oldGroup, int newGroup, LauncherApplicationInfo item);
}
