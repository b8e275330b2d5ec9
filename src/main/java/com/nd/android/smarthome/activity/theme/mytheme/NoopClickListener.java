/*
 * Dialog button listener whose onClick is empty, so a click has no effect beyond what the dialog
 * does by itself.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    
    private LocalThemeManageActivity activity;
    
    NoopClickListener(LocalThemeManageActivity activity) {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public final void onClick(DialogInterface dialog, int which) {
    }

}
