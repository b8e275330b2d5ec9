/*
 * Prompt offering an app download, built on the upgrade dialog layout with its update button
 * hidden and its texts and logo replaced. The market button logs an event and, if the network was
 * available at creation, opens WaitForDownloadDialog with a download URL. Otherwise it sends a
 * market details intent through ActivityLauncher. The dismiss button updates ConfigPrefs, and
 * pressing back closes the prompt and opens AppResolverSelectActivity with a web VIEW request
 * instead.
 */
package com.nd.android.smarthome.activity.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.ActivityLauncher;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;
import com.nd.android.smarthome.webconnect.versionupdate.WaitForDownloadDialog;

public class LauncherDialog extends Activity implements View.OnClickListener {
    /**
     * Snapshot of network availability taken in onCreate; it is not checked again at click time.
     */
    private boolean downloadAvailable;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_iknow:
            ConfigPrefs.getInstance().dismissDophi();
            break;
        case R.id.btn_market:
            BehaviorLogger.log(8001, null);
            if (downloadAvailable) {
                int sdkVersion = Build.VERSION.SDK_INT ;
                // The download address is filled from a format with the device's SDK level and a
                // package name.
                String uriString =
                    String.format(WidgetConstants.softUrlFormatById, sdkVersion + "", "com.dolphin.browser.cn") ;
                Intent intent = new Intent(this, WaitForDownloadDialog.class);
                intent.putExtra("URL", uriString);
                intent.putExtra("NAME", getString(R.string.dolphin_appname));
                startActivity(intent);
            } else {
                // The offline market path calls dismissDophi just as the dismiss button does.
                ConfigPrefs.getInstance().dismissDophi();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=mobi.mgeek.TunnyBrowser&referrer=utm_source%3Dhilauncher%26utm_medium%3Dhilauncher%26utm_campaign%3Dhilauncher"));
                ActivityLauncher.startMarketActivity(this, marketIntent);
            }
            break;
        // Clicks on any other view return without finishing.
        default:
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog_update_soft);

        findViewById(R.id.btn_update).setVisibility(View.GONE);

        // The dismiss button is shown only when checkAndMarkShowedDophi returns true.
        if (!ConfigPrefs.getInstance().checkAndMarkShowedDophi()) {
            findViewById(R.id.btn_iknow).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_iknow).setOnClickListener(this);
        findViewById(R.id.btn_market).setOnClickListener(this);
        findViewById(R.id.btn_iknow).setOnClickListener(this);

        ((Button) findViewById(R.id.btn_market)).setText(R.string.dolphin_download);
        ((ImageView) findViewById(R.id.ProgressBar01)).setImageResource(R.drawable.dolphi_logo);
        ((TextView) findViewById(R.id.update_title)).setText(R.string.dolphin_appname);
        ((TextView) findViewById(R.id.update_content)).setText(R.string.dolphin_readme);

        downloadAvailable = NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            // The request carries is_always_select as false, so a stored choice is launched
            // directly. When the user picks from the list instead,
            // AppResolverSelectActivity.onClick starts the pick at its main entry because of this
            // exact action and data.
            final Intent chooserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.google.com"));
            chooserIntent.setComponent(new ComponentName("com.nd.android.moborobo.launcher",
                    "com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity"));
            chooserIntent.putExtra("is_always_select", false);
            startActivity(chooserIntent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
