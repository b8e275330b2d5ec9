/*
 * Forwards a click on the next arrow to the chooser's showNext, which wraps from the last page to
 * the first.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    private ClockWidgetsChoose activity = null;

    NextClickListener(ClockWidgetsChoose activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.showNext();
    }
}
