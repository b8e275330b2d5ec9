/*
 * Handles the negative button of the existing-theme import dialog. If the alert checkbox in the
 * dialog's inflated view is ticked, it clears the reminder preference for existing local themes.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;

final class CheckboxConfirmListener implements DialogInterface.OnClickListener{

    private final View view;
    
    private ImportExistDialogHandler parent;
    
    CheckboxConfirmListener(final ImportExistDialogHandler parent, final View view) {
        this.parent = parent;
        this.view = view;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public final void onClick(DialogInterface dialog, int which) {
        // The view is the one inflated for this dialog, so the lookup finds the checkbox the user
        // saw. An unticked box leaves the preference unchanged.
        CheckBox alertCheckbox = (CheckBox) view.findViewById(R.id.checkbox_alert);
        if (alertCheckbox.isChecked()) {
            ConfigPrefs prefsMgr = ConfigPrefs.getInstance();
            prefsMgr.clearRemindExistLocalTheme();
        }
    }    
}
