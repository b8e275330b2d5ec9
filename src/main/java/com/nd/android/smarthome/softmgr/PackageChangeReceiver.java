package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

final class PackageChangeReceiver extends BroadcastReceiver {

    private SoftMgrUpgradeActivity activity;

    PackageChangeReceiver(final SoftMgrUpgradeActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String dataStr = intent.getDataString();
        // Broadcasts without a data URI are ignored. The URI is compared to "package:" plus the
        // name, ignoring case.
        if (dataStr == null) {
            return;
        }

        final String action = intent.getAction();
        for (SoftItem item : (List<SoftItem>) activity.appList) {
            if (("package:" + item.getPackageName()).equalsIgnoreCase(dataStr)) {
                // A removed package is dropped from the upgrade list.
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    activity.appList.remove(item);
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // If getPackageInfo fails, packageInfo stays null and the item is kept.
                    PackageInfo packageInfo = null;
                    PackageManager manager = activity.getPackageManager();
                    try {
                        packageInfo = manager.getPackageInfo(item.getPackageName(), 0);
                    } catch (Exception e) {
                        // 忽略
                    }
                    if (packageInfo != null) {
                        String versionName = packageInfo.versionName;
                        if (versionName == null) {
                            // A missing version counts as "0.0.0", which parses to 0.
                            versionName = "0.0.0";
                        }
                        String remoteVersion = item.getVersion();
                        if (remoteVersion == null) {
                            remoteVersion = "0.0.0";
                        }

                        // 去除非数字的字符
                        final long localNum = Long.parseLong(versionName.replaceAll("\\D", ""));
                        // Only the digits are joined, so "1.2.10" gives 1210 and "1.3" gives 13.
                        // The item is dropped once local is at least remote.
                        final long remoteNum = Long.parseLong(remoteVersion.replaceAll("\\D", ""));

                        if (localNum >= remoteNum) {
                            activity.appList.remove(item);
                        }
                    }
                }
                // Stops at the first matching item, so one broadcast changes at most one entry.
                break;
            }
        }
        // The refresh message is sent even when no item matched.
        SoftMgrUpgradeActivity.sendMessage(activity.uiHandler, 10001);
    }
}
