/*
 * Removes a theme according to its state. State 0 deletes it inside a timeout progress dialog via
 * ResetClickListener. Any other state hands the package id to the system uninstall screen, and
 * state 1 first deletes the theme files.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    
    final LocalThemeManageActivity activity;
    
    private final ThemeItem item;
    
    UninstallClickListener(final LocalThemeManageActivity activity, final ThemeItem item) {
        this.item = item;
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (0 == this.item.state) {
            new TimeoutProgressDialog(activity.context,
                    activity.context.getResources().getString(R.string.title_delete_theme),
                    activity.context.getResources().getString(R.string.message_delete_theme_waiting),
                    new ResetClickListener(this, item), (byte) 0);
        } else {            
            if (1 == this.item.state) {
                ThemeManager.deleteThemeFiles(item.id);
            }
            // The item is stored as the activity's pendingTheme before the system uninstall
            // activity starts.
            activity.pendingTheme = item;
            Context context = activity.context;
            // ACTION_DELETE with a package: URI built from item.id opens Android's uninstall
            // prompt for that package.
            Intent intent = new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", item.id, null));
            context.startActivity(intent);
        }
    }    
}
