/*
 * Closes the launcher's dialogs on every broadcast it receives, then focuses the workspace unless
 * the reason extra is exactly homekey.
 */
package com.nd.android.smarthome.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeKeyReceiver extends BroadcastReceiver {
    private Launcher launcher;

    HomeKeyReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 关闭所有对话框
        launcher.dismissDialogs();
        // A missing reason extra yields null, which does not equal homekey, so the workspace is
        // still focused.
        String action = intent.getStringExtra("reason");
        if (!"homekey".equals(action)) {
            if (!launcher.stopped) {
                "lock".equals(action);
            }
            launcher.focusWorkspace();
        }
    }
}
