/*
 * Hands every click to the activity's resetList, whichever view was clicked.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class ReqSoftClickListener implements View.OnClickListener {
    private SoftMgrReqSoftActivity activity;

    ReqSoftClickListener(SoftMgrReqSoftActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.resetList();
    }
}
