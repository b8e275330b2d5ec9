/*
 * Cancel button handler for MoveAppsActivity: it returns RESULT_CANCELED with no data and
 * finishes, so no entries are written.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.view.View;

final class MoveAppsCancelListener implements View.OnClickListener {
    private MoveAppsActivity activity;
    
    MoveAppsCancelListener(MoveAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(android.app.Activity.RESULT_CANCELED);
        activity.finish();
    }
}
