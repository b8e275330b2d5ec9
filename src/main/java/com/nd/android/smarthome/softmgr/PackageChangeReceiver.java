/*
 * Keeps the upgrade screen's appList in step with package installs and removals. An intent matches
 * an item when its data string equals "package:" plus the item's package name, ignoring case. A
 * removal drops the item, and an add drops it once the installed version is at least the item's
 * version. Only the first matching item is handled. Unless the intent has no data string, the
 * receiver ends by sending 10001 to the activity's UI handler, even when nothing matched.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

final class PackageChangeReceiver extends BroadcastReceiver {

    private SoftMgrUpgradeActivity activity;

    PackageChangeReceiver(final SoftMgrUpgradeActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String dataStr = intent.getDataString();
        if (dataStr == null) {
            return;
        }

        final String action = intent.getAction();
        for (SoftItem item : (List<SoftItem>) activity.appList) {
            if (("package:" + item.getPackageName()).equalsIgnoreCase(dataStr)) {
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // This removal inside the for-each is followed by the break below, so
                    // iteration never continues over the changed list.
                    activity.appList.remove(item);
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    PackageInfo packageInfo = null;
                    PackageManager manager = activity.getPackageManager();
                    // A lookup failure leaves packageInfo null, so the item stays in the list.
                    try {
                        packageInfo = manager.getPackageInfo(item.getPackageName(), 0);
                    } catch (Exception e) {
                        // 忽略
                    }
                    if (packageInfo != null) {
                        String versionName = packageInfo.versionName;
                        if (versionName == null) {
                            // A null version counts as "0.0.0", whose parts all become empty
                            // strings after zero stripping, so it equals "0" or "".
                            versionName = "0.0.0";
                        }
                        String remoteVersion = item.getVersion();
                        if (remoteVersion == null) {
                            remoteVersion = "0.0.0";
                        }

                        // 去除非数字的字符
                        // Each run of digits is compared in turn, so "1.2.10" is below "1.3".
                        // The item is dropped once local is at least remote.
                        if (compareVersions(versionName, remoteVersion) >= 0) {
                            activity.appList.remove(item);
                        }
                    }
                }
                break;
            }
        }
        SoftMgrUpgradeActivity.sendMessage(activity.uiHandler, 10001);
    }

    /**
     * Splits a version into its digit runs with leading zeros removed. For example, "v1.02-rc3"
     * gives [1, 2, 3]; non-digit text only separates parts.
     */
    private static List<String> digitParts(final String version) {
        final List<String> parts = new ArrayList<String>();
        for (String part : version.split("\\D+")) {
            if (part.length() > 0) {
                parts.add(part.replaceFirst("^0+", ""));
            }
        }
        return parts;
    }

    /**
     * Compares digit runs position by position as unbounded numbers, and callers use only the
     * sign. A shorter run is smaller, so "9" < "10", and runs of equal length compare by
     * characters. A missing run counts as "", so "1.2" < "1.2.1" but "1.2" equals "1.2.0".
     */
    private static int compareVersions(final String local, final String remote) {
        final List<String> a = digitParts(local);
        final List<String> b = digitParts(remote);
        final int n = Math.max(a.size(), b.size());
        for (int i = 0; i < n; i++) {
            final String x = i < a.size() ? a.get(i) : "";
            final String y = i < b.size() ? b.get(i) : "";
            if (x.length() != y.length()) {
                return x.length() < y.length() ? -1 : 1;
            }
            final int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
