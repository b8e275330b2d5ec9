/*
 * Dialog button listener that starts a theme download for the grid item in its view holder by
 * calling the activity's downloadTheme. The button index is ignored.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;

/**
 * Download confirm dialog
 * 
 */
final class ThemeActionConfirmListener implements DialogInterface.OnClickListener{
    
    private LocalThemeManageActivity activity;
    
    /**
     * Holder of the grid item chosen when the dialog was created.
     */
    private final ThemeViewHolder holder;
    
    ThemeActionConfirmListener(final LocalThemeManageActivity activity, final ThemeViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Download
        this.activity.downloadTheme(this.holder);
    }
    
}
