/*
 * Installs a theme file whose path arrives in the launching intent's "file" extra. onResume takes
 * a theme id from the file name and asks ThemeManager whether it is already present. If it is, a
 * dialog is shown whose button finishes the activity through DialogDismissListener. Otherwise a
 * .apt path gets a TimeoutProgressDialog whose ThemeInstallClickListener installs the theme and
 * then finishes. A missing extra, or a path not ending in "apt", finishes at once. The handler
 * field is shared with both listeners, which post their finish runnables on it.
 */
package com.nd.android.smarthome.activity.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;

public class InstallThemeInvokedOutsideActivity extends Activity {
	Handler handler = new Handler();
	private TimeoutProgressDialog installDialog;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A dialog still showing when the activity is destroyed would stay tied to a window that
		// no longer exists, so it is dismissed here.
		if (installDialog != null && installDialog.isShowing()) {
			installDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, not only the first, so the check and dialog are rebuilt each
		// time the activity comes to the front.
		Intent i = getIntent();
		String apkPath = i.getStringExtra("file");
		if (apkPath != null) {
			Log.d("com.nd.android.smarthome",
					"Command from file manager accepted,install apt theme :"
							+ apkPath);
			String title = getText(R.string.unzip_theme).toString();
			String message = getText(R.string.unzip_theme_waiting).toString();
			// The id is the file name minus its extension: "/sdcard/themes/blue.apt" gives
			// nameStart 15, nameEnd 19, id "blue". With no dot after the last slash, nameEnd <
			// nameStart and the id runs to the end. With no slash, nameStart is 0.
			int nameStart = apkPath.lastIndexOf("/") + 1;
			int nameEnd = apkPath.lastIndexOf(".");
			String id = apkPath.substring(nameStart, nameEnd < nameStart ? apkPath
					.length() : nameEnd);
			boolean installed = ThemeManager.isThemeIdPresent(this, id);
			// 已经安装的主题不需要再次安装
			if (installed) {
				new AlertDialog.Builder(this).setMessage(
						R.string.add_theme_existed).setPositiveButton(
						R.string.common_button_confirm,
						new DialogDismissListener(this)).create()
						.show();
			} else {
				// The test is a plain suffix match on "apt", with or without a dot before it.
				if (apkPath.endsWith("apt")) {
					installDialog = new TimeoutProgressDialog(this, title,
							message, new ThemeInstallClickListener(
									this, apkPath, this), (byte) 0);
				} else {
					// Paths that are not .apt files close the activity without installing
					// anything.
					finish();
				}
			}
		} else {
			// Without the "file" extra there is nothing to install, so the activity closes.
			Log
					.e("com.nd.android.smarthome",
							"Hey,file manager,you gave me the wrong intent extra,there is no file path");
			this.finish();
		}
	}
}
