/*
 * Click handler that hides the launcher's drag layer and opens the category manager screen for a
 * result.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.pandabox.activity.CategoryManagerActivity;

final class CategoryManagerClickListener implements
		android.view.View.OnClickListener {
	private LauncherMenu launcherMenu;

	CategoryManagerClickListener(LauncherMenu launcherMenu) {
		this.launcherMenu = launcherMenu;
	}

	@Override
	public final void onClick(View v) {
		launcherMenu.launcher.getDragLayer().setVisibility(View.INVISIBLE);

		// 跳转到管理种类界面
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(launcherMenu.launcher,
				CategoryManagerActivity.class);
		// Request code 12 lets the launcher's result callback tell this screen's result apart from
		// other started activities.
		launcherMenu.launcher.startActivityForResult(serviceIntent, 12);
	}

}
