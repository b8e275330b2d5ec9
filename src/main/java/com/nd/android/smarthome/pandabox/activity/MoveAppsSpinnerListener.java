/*
 * Spinner listener for MoveAppsActivity that records the chosen category id.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.smarthome.model.SortableItem;

final class MoveAppsSpinnerListener implements AdapterView.OnItemSelectedListener {
    private MoveAppsActivity activity;
    
    MoveAppsSpinnerListener(MoveAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Each row view's tag must be a SortableItem, and its sortIndex becomes targetCategoryId.
        // Clearing the selection keeps the last value.
        SortableItem item = (SortableItem) view.getTag();
        activity.targetCategoryId = item.sortIndex;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
