/*
 * Dialog click listener that only dismisses the dialog that was clicked, whatever button index
 * arrives.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private ShopThemeDetailActivity activity;

    DismissDialogListener(ShopThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
