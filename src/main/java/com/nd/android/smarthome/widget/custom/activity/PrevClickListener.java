/*
 * Forwards a click on the previous arrow to the chooser's showPrevious, which wraps from the first
 * page to the last.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {
    private ClockWidgetsChoose activity = null;
    
    PrevClickListener(ClockWidgetsChoose activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        activity.showPrevious();
    }
}
