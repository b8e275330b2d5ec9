/*
 * Background check started by SoftUpdateService. It fetches XML from the update URL and reads the
 * version, file, content and code tags. If code is "0" and the server version is newer than the
 * installed one, it posts a notification that opens SoftUpdateDialog with those values. Any
 * exception is printed, and the service is stopped afterwards either way.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.net.XmlUtils2;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

final class UpdateCheckThread extends Thread {
	private SoftUpdateService host;

	UpdateCheckThread(SoftUpdateService service) {
		host = service;
	}

	@Override
	public final void run() {
		try {
			String versionName = AppUtils2.getVersionName(host);
			// The request always sends version "0.0" and softid "6"; the comparison with the
			// installed version is done locally below.
			InputStream is = HttpUtils.openStream(UpdateHelper.buildUpdateUrl(
					"0.0", "6"));
			Document document = null;
			// If no stream is returned, no document is parsed and document stays null.
			if (is != null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					document = builder.parse(new InputSource(is));
				} finally {
					is.close();
				}
			}

			String new_version = XmlUtils2.getTagText(document, "version");
			String new_file = XmlUtils2.getTagText(document, "file");
			String new_content = XmlUtils2.getTagText(document, "content");

			String new_ret_code = XmlUtils2.getTagText(document, "code");
			if (!StringUtils.isEmpty(new_ret_code)
					&& "0".equals(new_ret_code)
					&& UpdateHelper.isNewerVersion(new_version, versionName)) {
				NotificationManager nm = ((NotificationManager) host
						.getSystemService(Context.NOTIFICATION_SERVICE));
				Notification notify = new Notification(
						R.drawable.logo,
						host.getString(R.string.soft_update_notify_content,
								new_version), System.currentTimeMillis());

				Intent intent = new Intent(host, SoftUpdateDialog.class);
				Bundle bundle = new Bundle();
				bundle.putString("soft_url", new_file);
				bundle.putString("new_version", new_version);
				bundle.putString("content", new_content);
				intent.putExtras(bundle);
				// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so
				// a later check's URL and version reach the dialog.
				PendingIntent pi = PendingIntent.getActivity(host, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Auto-cancel removes the notification once it is tapped.
				notify.flags = Notification.FLAG_AUTO_CANCEL;
				notify.setLatestEventInfo(
						host,
						host.getResources().getString(
								R.string.application_name),
						host.getString(
								R.string.soft_update_notify_content, new_version),
						pi);
				// Reusing the id R.string.application_name means a newer notification replaces the
				// old one, and SoftUpdateDialog cancels it by this same id.
				nm.notify(R.string.application_name, notify);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		host.stopSelf();
	}
}
