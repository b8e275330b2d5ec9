/*
 * Handles the confirm button of the download prompt. If the item's URL is already downloading, or
 * no network is available, it only shows a toast. Otherwise it shows a start message and launches
 * a DownloadThread for the item. The dialog is dismissed in all three branches.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.webconnect.DownloadThread;
import com.nd.android.smarthome.webconnect.model.ThemeItem;

/**
 * download confirm
 */

@SuppressWarnings("rawtypes")
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	private final ThemeItem app;
	private AppItemClickListener clickListener;

	DownloadConfirmListener(AppItemClickListener clickListener,ThemeItem app) {
		this.clickListener = clickListener;
		
		this.app = app;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// Checked first, so confirming again for a URL that is still downloading shows a notice
		// instead of starting a second thread.
		if (DownloadThread.isDownloading(this.app.downloadUrl)){
			
			Toast toast=  Toast.makeText(clickListener.activity.context,  R.string.common_on_downloading,
					Toast.LENGTH_SHORT);// 显示Toast
			toast.show(); 
			
		}else{
			ThirdPartAppListActivity activity = clickListener.activity;
			if (!NetworkUtils.isNetworkAvailable(activity.context)) {
				Toast.makeText(activity, activity.getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
				
			}else{
				
				CharSequence beforeDownloadStr = activity.getText(R.string.smarthome_custom_widget_before_download_message);
				String message =  beforeDownloadStr.toString().replace("{1}", app.title);
				Toast toast=  Toast.makeText(activity.context, message, Toast.LENGTH_SHORT);// 显示Toast
				toast.show();
				
				
				// The id comes from the URL's hashCode, so repeated downloads of one URL reuse the
				// same id, while two different URLs can happen to share one.
				int id = app.downloadUrl.hashCode();
				final DownloadThread thread = new DownloadThread(activity.context, app.downloadUrl, id, app.title);
			
				// The pending intent, built for this activity's class, is attached before start()
				// so it is already set when the thread begins running.
				PendingIntent pendingIntent = thread.createPendingIntent(activity.getClass());
				thread.setPendingIntent(pendingIntent);
				thread.start();
			}
		}
		dialog.dismiss();

	}
}
