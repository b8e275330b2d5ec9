/*
 * Runnable that shows an alert saying the theme being added already exists. It is built on the
 * activity held by the InstallClickListener, and its confirm button is handled by
 * DismissClickListener.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.app.AlertDialog;

import com.nd.android.moborobo.launcher.R;

/**
 * 显示主题存在弹窗
 *
 */
final class ThemeExistedDialogTask implements Runnable {

	private InstallClickListener unzipListener;

	ThemeExistedDialogTask(InstallClickListener unzipListener) {
		this.unzipListener = unzipListener;
	}
	
	@Override
	public final void run() {
		new AlertDialog.Builder(unzipListener.activity).setMessage(R.string.add_theme_existed).setPositiveButton(R.string.common_button_confirm, new DismissClickListener(this)).create().show();
	}
}
