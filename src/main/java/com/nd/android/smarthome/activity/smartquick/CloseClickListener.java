/*
 * Click handler that closes the quick panel activity.
 */
package com.nd.android.smarthome.activity.smartquick;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private SmartQuickViewActivity activity;

    CloseClickListener(SmartQuickViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
