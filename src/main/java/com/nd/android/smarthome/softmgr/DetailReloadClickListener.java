/*
 * Click handler for the full-info button that swaps the button for a loading view and posts a new
 * ResultLoadTask, kept in activity.descTask, to the activity's work handler.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class DetailReloadClickListener implements View.OnClickListener {

    final SoftMgrDetailActivity activity;

    DetailReloadClickListener(final SoftMgrDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.allInfoButton.setVisibility(View.GONE);
        activity.allIntroLoadingLayout.setVisibility(View.VISIBLE);

        activity.descTask = new ResultLoadTask(this);
        activity.workHandler.post(activity.descTask);
    }
}
