/*
 * Reacts to two storage broadcasts: when external apps become available it shows a toast and
 * starts a loader thread, and on media unmount it hands off to NetworkUtils; any other action is
 * ignored.
 */
package com.nd.android.smarthome.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.AppUtils2;

/**
 * External Storage Broadcast Receiver
 */
final class ExternalStorageReceiver extends BroadcastReceiver {
    private Launcher launcher;

    ExternalStorageReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            AppUtils2.showToast(context, R.string.sd_card_avaiable);
            // Each availability broadcast starts its own new loader thread, at the lowest Java
            // thread priority.
            Thread loader = new LauncherLoaderThread(launcher);
            loader.setPriority(Thread.MIN_PRIORITY);
            loader.start();
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            NetworkUtils.handleMediaUnmounted(context);
        }
    }
}
