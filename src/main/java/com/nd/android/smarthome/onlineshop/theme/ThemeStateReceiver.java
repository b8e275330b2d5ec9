/*
 * Listens for theme download broadcasts and updates the detail screen's download button, and on
 * completion the state DetailClickListener2 reads.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.moborobo.launcher.R;

final class ThemeStateReceiver extends BroadcastReceiver {
	private ShopThemeDetailActivity activity;

	ThemeStateReceiver(ShopThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// A cancel broadcast resets the button text without checking which theme it concerns.
			if ("com.nd.android.smarthome.theme.cancle".equals(intent.getAction())) {
				activity.downloadButton.setText(R.string.common_button_download);
				return;
			}
			String themeId = intent.getStringExtra("themeId");
			String downloadedId = intent.getStringExtra("id");
			int state = intent.getIntExtra("state", -1);
			// Broadcasts for other themes, or those that arrive before the activity has a theme,
			// are ignored.
			if (themeId == null || activity.theme == null || !themeId.equals(activity.theme.id)) {
				return;
			}
			// State 1 means in progress, state 2 means finished, and state 3 resets the button to
			// download. Any other value, including the default -1, changes nothing.
			switch (state) {
			case 1:
				activity.downloadButton.setText(R.string.hint_downloading);
				return;

			case 2:
				// Storing the id and position here makes the next download-button click open the
				// apply dialog and cancel that notification.
				activity.downloadedThemeId = downloadedId;
				activity.position = intent.getIntExtra("position", -1);
				activity.downloadButton.setText(R.string.common_button_apply);
				return;

			case 3:
				activity.downloadButton.setText(R.string.common_button_download);
				return;
			}
		}
	}
}
