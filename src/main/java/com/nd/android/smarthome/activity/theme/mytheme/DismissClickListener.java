/*
 * Dialog button listener whose click only dismisses the dialog that raised it, with no further
 * action on themes or preferences.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    
    private ThemeExistedDialogTask parent ;
    
    DismissClickListener(final ThemeExistedDialogTask parent) {
        this.parent = parent;
    }
    
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
