/*
 * Click handler that records behavior event 3001 and opens the software management activity from
 * the launcher.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.softmgr.SoftMgrMainActivity;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class SoftMgrClickListener implements View.OnClickListener {

    SoftMgrClickListener(LauncherMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {

        // 日志统计，软件管理
        BehaviorLogger.log(3001, null);
        Intent softMgrIntent = new Intent(menu.launcher,
                SoftMgrMainActivity.class);
        // Started in the launcher activity's own task, since no flags are set on the intent.
        menu.launcher.startActivity(softMgrIntent);
    }

    private LauncherMenu menu;
}
