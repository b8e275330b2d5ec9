/*
 * Spinner listener for DeleteCategoryActivity that stores the chosen group's id and enables the OK
 * button.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.nd.android.smarthome.model.SortableItem;

final class DeleteCategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    private DeleteCategoryActivity activity;
    private final Button button;

    DeleteCategorySpinnerListener(DeleteCategoryActivity activity, Button btnOK) {
        this.activity = activity;
        button = btnOK;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The id is read from the row view's tag, so every row built by the adapter must carry a
        // SortableItem, whose sortIndex is used as the category id.
        SortableItem item = (SortableItem) view.getTag();
        activity.targetCategoryId = item.sortIndex;
        button.setEnabled(true);
    }

    /**
     * Clearing the selection leaves the last id and the button state unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
