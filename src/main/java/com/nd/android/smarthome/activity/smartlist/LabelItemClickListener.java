/*
 * Click handler for the icon selector grid that returns the chosen item's key to the caller with
 * RESULT_OK and closes the activity. It reads the SortableItem that IconListAdapter stored as the
 * view's tag.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.smarthome.model.SortableItem;

final class LabelItemClickListener implements AdapterView.OnItemClickListener {
    private SmartLabelIconSelectorActivity activity;

    LabelItemClickListener(SmartLabelIconSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The tag must be a SortableItem; IconListAdapter sets it on every view it returns.
        SortableItem item = (SortableItem) view.getTag();
        // Only the item's key is returned to the caller, carried as the result intent's action.
        activity.setResult(Activity.RESULT_OK, new Intent().setAction(item.packageName));
        activity.finish();
    }
}
