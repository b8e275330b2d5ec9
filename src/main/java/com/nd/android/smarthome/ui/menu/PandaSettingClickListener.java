/*
 * Click handler that hides the launcher's drag layer and then opens the launcher settings
 * activity.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.setting.SmartHomeSettingActivity;

/**
 * 
 * 熊猫桌面设置事件监听处理
 */
final class PandaSettingClickListener implements View.OnClickListener {

	private LauncherMenu menu;

	PandaSettingClickListener(LauncherMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		menu.launcher.getDragLayer().setVisibility(View.INVISIBLE);
		// The launcher is an activity, so this start needs no new-task flag.
		menu.launcher.startActivity(new Intent(menu.launcher,
				SmartHomeSettingActivity.class));
	}

}
