/*
 * Links the upgrade activity to its upgrade service. On connect, it stores the service taken from
 * the binder and reloads the list. On disconnect, it only posts message 10001 to the UI handler
 * and leaves upgradeService unchanged.
 */
package com.nd.android.smarthome.softmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class UpgradeServiceConnection implements ServiceConnection {
    private SoftMgrUpgradeActivity activity;

    UpgradeServiceConnection(SoftMgrUpgradeActivity activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d("UpgradeServiceConnection", "Service Connection Success");
        // The cast requires the bound service to return an UpgradeServiceBinder; any other binder
        // throws ClassCastException.
        this.activity.upgradeService = ((UpgradeServiceBinder) binder).service;
        SoftMgrUpgradeActivity.reloadList(this.activity);
    }

    public final void onServiceDisconnected(ComponentName name) {
        Log.d("UpgradeServiceConnection", "Service Connection Filed");
        SoftMgrUpgradeActivity.sendMessage(this.activity.uiHandler, 10001);
    }
}
