/*
 * Holds the child views of one uninstall list row, so UninstallListAdapter can fill a recycled row
 * without looking the views up again.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

final class UninstallViewHolder {
    public ImageView iconView;
    private UninstallListAdapter owner;
    public TextView sizeView;
    public TextView titleView;
    public ImageView uninstallButton;
    public TextView useTimesView;

    UninstallViewHolder(UninstallListAdapter owner) {
        this.owner = owner;
    }
}
