/*
 * Holds the title, summary, checkbox and icon views of one list row, so they can be reused without
 * looking them up again.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public TextView title;
    public TextView summary;
    public CheckBox checkBox;
    public ImageView icon;
    private FavorAdapter itemController;

    public ViewHolder(FavorAdapter itemController) {
        this.itemController = itemController;
    }
}
