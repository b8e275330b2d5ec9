/*
 * Keeps the chooser's list of installed clock activities current as packages come and go. When an
 * added package's data string contains the current widget's package, it reloads the list and
 * reshows the current page. On any removal, it reloads the list only.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.smarthome.widget.custom.WidgetLists;

final class PackageChangeReceiver extends BroadcastReceiver {
    private ClockWidgetsChoose activity = null;
    
    PackageChangeReceiver(ClockWidgetsChoose activity) {
        this.activity = activity;
    }
    
    public final void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The match is a substring test on the package URI text, so any added package whose
            // name contains widgetPackage also counts.
            if(intent.getDataString().contains(activity.widgetPackage)) {
                Log.v("action", "contains");
                if(this.activity.clockWidgets != null) {
                    this.activity.clockWidgets.clear();
                    this.activity.clockWidgets = WidgetLists.loadWidgetActivities(activity, "com.nd.android.pandahome.widget.clock.category");
                    activity.showCurrent();
                }
            }
        } else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Log.v("action", "Remove");

            if(activity.clockWidgets != null) {
                activity.clockWidgets.clear();
                activity.clockWidgets = WidgetLists.loadWidgetActivities(activity, "com.nd.android.pandahome.widget.clock.category");
            }
        }
    }
}
