/*
 * Handles the chooser's apply button, acting on the state that the chooser set for its current
 * page. For an installed bundled clock (type 1), it resolves the widget's layout from its package,
 * broadcasts a nd.panda.custom.widget intent and closes the chooser. For a bundled clock that is
 * not installed, it shows a tip and starts a download instead. For a generated entry (type 2), it
 * broadcasts at once, using the layout already chosen in the activity result.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.utils.download.DownloadManager;
import com.nd.android.smarthome.widget.custom.download.WidgetDownloadTask;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetResolver;

import java.util.Map;

final class ApplyClickListener implements View.OnClickListener {
    private ClockWidgetsChoose activity = null;

    ApplyClickListener(ClockWidgetsChoose activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (activity.itemType == 1) {
            if (activity.installed) {
                try {
                    activity.pandaWidget = null;
                    // If the resolver cannot be built, pandaWidget is left null and the method
                    // returns without broadcasting, so the chooser stays open.
                    activity.pandaWidget = new PandaWidgetResolver(
                            activity, activity.widgetPackage);
                } catch (Exception e) {
                    activity.pandaWidget = null;
                    e.printStackTrace();
                    return;
                }

                // The xmlConfig string of the current page's map selects which layout inside the
                // widget package is sent.
                activity.layoutResource = activity.pandaWidget.getXmlResourceId((String)((Map) activity.items.get(activity.position)).get("xmlConfig"));

                Intent intent = new Intent("nd.panda.custom.widget");
                intent.putExtra("type", 1);
                intent.putExtra("packageName", activity.widgetPackage);
                intent.putExtra("pandaWidgetXmlRes", activity.layoutResource);
                intent.putExtra("home", activity.getPackageName());

                activity.sendBroadcast(intent);
                activity.finish();
            } else {

                String tip = activity.getText(
                        R.string.smarthome_custom_widget_before_download_message).toString();
                // The {1} placeholder in the tip text is replaced by the widget's display name.
                tip = tip.replace("{1}", activity.widgetName);

                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();

                // The download address is formed from the device SDK level, as text, and the
                // package name. The task is then registered with the download manager under that
                // same address.
                String url = String.format(WidgetConstants.softUrlFormat, Build.VERSION.SDK_INT + "", activity.widgetPackage);
                WidgetDownloadTask task = new WidgetDownloadTask(activity, url, activity.widgetName, activity.previewRes);
                task.start();
                DownloadManager.getInstance().addTask(url, task);
            }

        } else if (activity.itemType == 2) {
            Intent intent = new Intent("nd.panda.custom.widget");
            intent.putExtra("type", 1);
            intent.putExtra("packageName", activity.widgetPackage);
            intent.putExtra("pandaWidgetXmlRes", activity.layoutResource);
            intent.putExtra("home", activity.getPackageName());

            activity.sendBroadcast(intent);
            activity.finish();
        }
    }
}
