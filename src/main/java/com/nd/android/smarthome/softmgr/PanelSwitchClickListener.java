/*
 * Switches from the no-notify panel back to the main content. The no-notify layout animates out to
 * the right and is hidden, then the content layout animates in from the right and becomes visible.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class PanelSwitchClickListener implements View.OnClickListener {
    private NotifyPanelToggleListener controller;

    PanelSwitchClickListener(NotifyPanelToggleListener controller) {
        this.controller = controller;
    }

    public final void onClick(View v) {
        this.controller.animateView(this.controller.activity.unNotifyLayout, R.anim.push_right_out);
        this.controller.activity.unNotifyLayout.setVisibility(View.GONE);
        this.controller.animateView(this.controller.activity.contentLayout, R.anim.push_right_in);
        this.controller.activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
