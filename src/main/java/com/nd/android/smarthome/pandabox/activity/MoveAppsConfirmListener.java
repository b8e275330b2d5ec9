/*
 * Confirm button handler for MoveAppsActivity that writes the selected apps into the target
 * category and reports both ids.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.database.AppGroupOperator;

import java.util.ArrayList;

final class MoveAppsConfirmListener implements View.OnClickListener {
    private MoveAppsActivity activity;

    MoveAppsConfirmListener(MoveAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // No target was chosen, so the screen closes as cancelled without touching the database.
        if (activity.targetCategoryId == -1) {
            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }

        ArrayList items = activity.categoryItemView.getContentLayout().getSelectedItems();

        // Only a non-empty selection is written. The OK result carries the source as "categoryId"
        // and the destination as "targetCategoryId", and an empty or null selection ends as a
        // cancel.
        if (items != null && items.size() > 0) {
        	AppGroupOperator.insertAppGroupEntries(activity.getApplicationContext(), activity.targetCategoryId, items);

            Intent data = new Intent();
            data.putExtra("categoryId", activity.categoryId);
            data.putExtra("targetCategoryId", activity.targetCategoryId);
            activity.setResult(android.app.Activity.RESULT_OK, data);
        } else {
            activity.setResult(android.app.Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
