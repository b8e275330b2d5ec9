/*
 * Confirm handler for the SMS guide's download dialog. Only onConfirm acts: it starts a download
 * of the SMS manager package unless one for the same URL is already running.
 */
package com.nd.android.smarthome.widget.guide;

import android.os.Build;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.ui.common.SortDialogListener;
import com.nd.android.smarthome.webconnect.DownloadThread;

final class SmsDownloadListener implements SortDialogListener {
	private NdSmsGuide guide;

	SmsDownloadListener(NdSmsGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void onConfirm() {
		// The URL is filled from a format with the device API level and the package name.
		String downloadUrl = String.format(WidgetConstants.softUrlFormat,
				"" + Build.VERSION.SDK_INT,
				"com.nd.android.widget.pandahome.smsmanage");
		if (DownloadThread.isDownloading(downloadUrl)) {
			Toast.makeText(guide.launcher, R.string.common_on_downloading,
					Toast.LENGTH_SHORT).show();
		} else {
			// The URL's hash code is passed as the thread's numeric argument, so the same URL
			// always gives the same number.
			DownloadThread downloadThread = new DownloadThread(guide.getContext(),
					downloadUrl, downloadUrl.hashCode(),
					guide.getContext().getResources().getString(R.string.nd_sms_91));
			downloadThread.start();
		}
	}

	@Override
	public final int getSelected() {
		return 0;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onSelect(int position) {
	}
}
