/*
 * Handles a tap on a row of the smart-widget list by reading the row map at the same index and
 * acting on its "type". Type 1 rows are widget apps. Status 1 or 2 launches the app by package and
 * class name with request code 15, and status 3 asks whether to download it. Type 2 opens the
 * clock widget chooser. Type 3 uses "childtype" to show the quick clean, quick find or feedback
 * widget.
 */
package com.nd.android.smarthome.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.widget.custom.activity.ClockWidgetsChoose;

import java.util.List;
import java.util.Map;

final class SmartWidgetClickListener implements
		DialogInterface.OnClickListener {
	private final List<Map<String, Object>> items;
	private final Launcher launcher;

	SmartWidgetClickListener(List<Map<String, Object>> items,
			Launcher launcher) {
		this.items = items;
		this.launcher = launcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each row must hold an Integer under "type"; if the key is missing, unboxing the null
		// throws NullPointerException.
		int type = ((Integer) ((Map<String, Object>) this.items.get(which))
				.get("type")).intValue();
		if (type == 1) {
			int status = ((Integer) ((Map<String, Object>) this.items.get(which))
					.get("status")).intValue();
			// For type 1 rows, any status other than 1, 2 or 3 produces no action.
			if ((status == 1) || (status == 2)) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(
						(String) ((Map<String, Object>) this.items.get(which))
								.get("pkgName"),
						(String) ((Map<String, Object>) this.items.get(which))
								.get("className")));
				intent.setAction("android.intent.action.VIEW");
				this.launcher.startActivityForResult(intent, 15);
			} else if (status == 3) {
				String name = (String) ((Map<String, Object>) this.items
						.get(which)).get("name");
				// Builds the download URL by filling softUrlFormat with the device SDK level, as a
				// string, and the row's package name.
				String url = String
						.format(
								WidgetConstants.softUrlFormat,
								new Object[] {
										"" + Build.VERSION.SDK_INT,
										(String) ((Map<String, Object>) this.items
												.get(which)).get("pkgName") });

				int downloadIcon = ((Integer) ((Map<String, Object>) this.items
						.get(which)).get("icon")).intValue();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.launcher);
				builder.setIcon(null);
				// The "{1}" placeholder in the message text is replaced by the widget's name.
				builder.setMessage(this.launcher.getText(
						R.string.smarthome_custom_widget_download_message)
						.toString().replace("{1}", name));
				builder.setPositiveButton(this.launcher.getResources()
						.getString(R.string.common_button_confirm),
						new WidgetDownloadConfirmListener(this, launcher, name, url, downloadIcon));

				builder.setNegativeButton(launcher.getResources().getString(
						R.string.smarthome_custom_widget_install_cancel), new WidgetDownloadCancelListener(this));

				builder.show();
			}
		} else if (type == 2) {
			// The chooser is started with FLAG_ACTIVITY_NEW_TASK and without a result, unlike the
			// type 1 launch.
			Intent intent = new Intent();
			intent.setClass(this.launcher,
					ClockWidgetsChoose.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.launcher.startActivity(intent);
		} else if (type == 3) {
			// Child types other than 31, 32 and 33 are ignored.
			int childType = ((Integer) ((Map<String, Object>) this.items
					.get(which)).get("childtype")).intValue();
			if (childType == 31) {
				this.launcher.showQuickCleanWidget();
			} else if (childType == 32) {
				this.launcher.showQuickFindWidget();
			} else if (childType == 33) {
				this.launcher.showFeedbackWidget();
			}
		}
	}
}
