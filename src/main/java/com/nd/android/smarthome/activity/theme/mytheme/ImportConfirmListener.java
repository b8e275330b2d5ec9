/*
 * Positive-button listener for the import dialog. It clears the existing-theme reminder preference
 * and then opens a timeout progress dialog whose work runs through an ImportThemesClickListener.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

final class ImportConfirmListener implements DialogInterface.OnClickListener{

    final ImportExistDialogHandler parent;
    
    ImportConfirmListener(final ImportExistDialogHandler parent) {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Clear dialog reminder
        ConfigPrefs prefsMgr = ConfigPrefs.getInstance();
        prefsMgr.clearRemindExistLocalTheme();
        
        // Set progress dialog
        String title = this.parent.activity.context.
        	getText(R.string.import_exist_theme_dialog_ing).toString();
        
        // The progress dialog's listener is chained back to this object, so the import code
        // reaches the activity through parent.activity.
        new TimeoutProgressDialog(this.parent.activity.context,
                title, new ImportThemesClickListener(this));
    }

    
    
}
