/*
 * Cancel button handler for AddAppsActivity: it reports RESULT_CANCELED without data and closes
 * the screen, so no app group entries are written.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.view.View;

final class AddAppsCancelListener implements View.OnClickListener {
    private AddAppsActivity activity;
    
    AddAppsCancelListener(AddAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
