/*
 * Shows a confirmation dialog when a recommended app row is tapped. Confirming passes the item to
 * DownloadConfirmListener and cancelling goes to DownloadCancelListener; both reach the activity
 * back through this listener's activity field.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.webconnect.model.ThemeItem;

/**
 * 对每个应用的点击事件
 */

@SuppressWarnings({"rawtypes", "unchecked"})
final class AppItemClickListener implements View.OnClickListener {
	final ThirdPartAppListActivity activity;
	private final ThemeItem app;

	AppItemClickListener(ThirdPartAppListActivity activity, ThemeItem app) {
		this.activity = activity;
		this.app = app;
	}

	@Override
	public final void onClick(View v) {
		String content = activity.getString(R.string.smarthome_custom_widget_download_message);
		// Every literal "{1}" in the resource text becomes the app title; if the text has none,
		// the message is shown unchanged.
		String message = content.replace("{1}", app.title);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context).setTitle(R.string.common_download_tip).setMessage(message).setPositiveButton(R.string.common_button_confirm,
				new DownloadConfirmListener(this, app)).setNegativeButton(R.string.common_button_cancel, new DownloadCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
