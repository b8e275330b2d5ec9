/*
 * Confirm button handler for AddAppsActivity that stores the user's picks in the category and
 * reports the outcome to the caller.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.database.AppGroupOperator;

import java.util.ArrayList;

final class AddAppsConfirmListener implements View.OnClickListener {
    private AddAppsActivity activity;

    AddAppsConfirmListener(AddAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A value of -1 means no category id was passed, so nothing can be stored.
        if (activity.categoryId == -1) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        
        ArrayList items = activity.appsView.getSelectedItems();

        // Entries are inserted only when at least one app is chosen. A null or empty selection
        // ends as a cancel, so the caller sees RESULT_OK only after a write, with the id in
        // "targetCategoryId".
        if (items != null && items.size() > 0) {
        	AppGroupOperator.insertAppGroupEntries(activity.getApplicationContext(), activity.categoryId, items);
            
        	Intent data = new Intent();
            data.putExtra("targetCategoryId", activity.categoryId);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
