/*
 * Click handler that turns off the quick panel setting, closes the quick panel and opens the
 * running-apps screen.
 */
package com.nd.android.smarthome.activity.smartquick;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.pandabox.activity.RunningActivity;

final class ToRunningClickListener implements View.OnClickListener {
    private SmartQuickViewActivity activity;

    ToRunningClickListener(SmartQuickViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ConfigPrefs.getInstance();
        //不会再显示SmartQuickActivity了
        ConfigPrefs.setShowQuick(false);
        // The activity is finished first and is then still used as the context to start the
        // running-apps activity.
        activity.finish();
        activity.startActivity(new Intent(activity, RunningActivity.class));
    }
}
