/*
 * Receiver registered by NdSmsGuide for package-added broadcasts. When the SMS manager package is
 * freshly installed rather than replaced, it removes the guide's stored item and view. It then
 * asks the launcher to add the real SMS widget in the guide's cell.
 */
package com.nd.android.smarthome.widget.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.smarthome.launcher.CellInfo;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;
import com.nd.android.smarthome.launcher.LauncherModel;
import com.nd.android.smarthome.utils.PandaHomeUtils;

final class SmsPackageReceiver extends BroadcastReceiver {
	private NdSmsGuide guide;

	SmsPackageReceiver(NdSmsGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri data = intent.getData();
		// For a package: URI the scheme-specific part is the package name; null or empty names are
		// ignored.
		String packageName = data.getSchemeSpecificPart();
		if (packageName != null && !"".equals(packageName)) {
			if ("com.nd.android.widget.pandahome.smsmanage"
					.equalsIgnoreCase(packageName)) {
				// EXTRA_REPLACING is true when an existing install is updated, so updates do not
				// trigger the swap.
				boolean isUpdate = intent.getBooleanExtra(
						Intent.EXTRA_REPLACING, false);
				if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !isUpdate) {
					Launcher launcher = guide.launcher;
					LauncherAppWidgetInfo guideInfo = (LauncherAppWidgetInfo) guide
							.getTag();
					LauncherModel.removeItem(guide.getContext(), guideInfo);
					CellInfo add = new CellInfo();
					add.screen = guideInfo.screen;
					add.cellX = guideInfo.cellX;
					add.cellY = guideInfo.cellY;
					add.spanX = guideInfo.spanX;
					add.spanY = guideInfo.spanY;
					add.valid = true;
					try {
						launcher.setAddInfo(add);
						// Here the guide view is removed before the widget is added, the reverse
						// of the order in NdSmsGuide's attach path.
						launcher.getWorkspace().getScreenAt(guideInfo.screen)
								.removeView(guide);
						launcher.addWidgetFromPackage(
								"com.nd.android.widget.pandahome.smsmanage",
								"sms_widget");
						PandaHomeUtils.recordPackage("com.nd.android.widget.pandahome.smsmanage");
					} catch (Exception e) {
						e.printStackTrace();
						// On any failure the guide's info is still removed from the launcher's
						// desktop items.
						launcher.getDesktopItems().remove(guideInfo);
					}
				}
			}
		}
	}
}
