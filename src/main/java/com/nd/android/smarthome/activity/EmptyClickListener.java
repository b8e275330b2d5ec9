/*
 * Click listener that ignores the click, so a dialog button using it simply closes the dialog.
 */
package com.nd.android.smarthome.activity;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // empty
    }
}
