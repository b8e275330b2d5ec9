/*
 * Fills in an icon for every app in the uninstall activity's list. Each package's icon is fetched
 * from the package manager and turned into a bitmap by IconUtils; when the package is not found,
 * the activity's default icon is used instead. The activity is told to update after every tenth
 * item and after the last one.
 */
package com.nd.android.smarthome.softmgr;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.launcher.IconUtils;

final class IconLoaderRunnable implements Runnable {
    private SoftMgrUninstallActivity activity;

    IconLoaderRunnable(SoftMgrUninstallActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PackageManager packageManager = this.activity.getPackageManager();
        for (int i = 0; i < this.activity.apps.size(); i++) {
            SoftItem item = (SoftItem) this.activity.apps.get(i);
            
            Drawable drawable = null;
            try {
                drawable = packageManager.getApplicationIcon(item.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
            }
            
            if (drawable == null) {
                item.setIcon(this.activity.defaultIcon);
            } else {
                item.setIcon(IconUtils.createIconBitmap(drawable, this.activity));
            }
            
            // For 25 apps, i = 9, 19 and 24 trigger an update, so the list redraws three times.
            if ((i + 1) % 10 == 0 || i == this.activity.apps.size() - 1) {
                this.activity.notifyUpdate();
            }
        }
    }
}
