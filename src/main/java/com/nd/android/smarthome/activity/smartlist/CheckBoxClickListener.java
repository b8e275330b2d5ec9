/*
 * Click handler for a row's checkbox that copies the checkbox's new checked state into the row's
 * ListItem. The row's view and its data stay in step this way.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    private FavorAdapter itemController;
    private final ListItem item;

    CheckBoxClickListener(FavorAdapter itemController, final ListItem item) {
        this.itemController = itemController;
        this.item = item;
    }

    @Override
    public final void onClick(View checkbox) {
        // The clicked view must be a CheckBox, or the cast throws.
        CheckBox cb = (CheckBox) checkbox;
        item.checked = cb.isChecked();
    }
}
