/*
 * Click handler that records behavior event 3002 and starts a screen capture of the workspace for
 * sharing.
 */
package com.nd.android.smarthome.ui.menu;

import android.view.View;

import com.nd.android.smarthome.activity.share.ScreenCutter;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class ShareClickListener implements View.OnClickListener {
    private LauncherMenu menu;

    ShareClickListener(LauncherMenu menu) {
        this.menu = menu;
    }

    /**
     * The capture gets the launcher, the index of the current workspace screen and the total
     * number of screens.
     */
    @Override
    public final void onClick(View v) {
        // 日志统计
        BehaviorLogger.log(3002, null);

        // 调用截屏功能
        ScreenCutter.captureScreen(menu.launcher,
                menu.launcher.getWorkspace().getCurrentScreen(),
                menu.launcher.getWorkspace().getChildCount());

    }
}
