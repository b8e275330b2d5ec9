/*
 * When confirmed, shows a toast naming the widget, starts a WidgetDownloadTask for its url,
 * registers it with the shared DownloadManager under that url, then dismisses the dialog.
 */
package com.nd.android.smarthome.launcher;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.download.DownloadManager;
import com.nd.android.smarthome.widget.custom.download.WidgetDownloadTask;

/**
 * Confirming starts the download of a catalog widget that is not installed.
 */
final class WidgetDownloadConfirmListener implements DialogInterface.OnClickListener {
	private final SmartWidgetClickListener owner;
	private final Launcher launcher;
	private final String name;
	private final String url;
	private final int icon;

	WidgetDownloadConfirmListener(SmartWidgetClickListener owner, Launcher launcher, String name,
			String url, int icon) {
		this.owner = owner;
		this.launcher = launcher;
		this.name = name;
		this.url = url;
		this.icon = icon;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The message's {1} placeholder is replaced by the widget name, so each occurrence of {1}
		// shows that name.
		String tip = launcher.getText(R.string.smarthome_custom_widget_before_download_message)
				.toString().replace("{1}", name);
		Toast.makeText(launcher, tip, Toast.LENGTH_SHORT).show();
		WidgetDownloadTask task = new WidgetDownloadTask(launcher, url, name, icon);
		task.start();
		// The task is keyed by its url, so the manager can find this download again by the address
		// it fetches.
		DownloadManager.getInstance().addTask(url, task);
		dialog.dismiss();
	}
}
