/*
 * Click handler for the restart item that records behavior event 3003 and then ends its own
 * process.
 */
package com.nd.android.smarthome.ui.menu;

import android.os.Process;
import android.view.View;

import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class RestartClickListener implements View.OnClickListener {
    private LauncherMenu menu;

    RestartClickListener(LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        BehaviorLogger.log(3003, null);

        // Nothing after this call runs, so the logging is done first.
        Process.killProcess(Process.myPid());
    }
}
