/*
 * Cancel button handler for AddOrRenameCategoryActivity: it returns RESULT_CANCELED with no intent
 * data and finishes, leaving the typed name and chosen icon unused.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.view.View;

final class AddOrRenameCancelListener implements View.OnClickListener {
    private AddOrRenameCategoryActivity activity;
    
    AddOrRenameCancelListener(AddOrRenameCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
