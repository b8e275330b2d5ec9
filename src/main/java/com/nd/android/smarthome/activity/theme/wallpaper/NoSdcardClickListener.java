/*
 * Click listener that only shows a short toast of the hint_no_sdcard string through the activity's
 * context; it changes no state.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class NoSdcardClickListener implements View.OnClickListener {
	private StaticWallpaperActivity activity;
	NoSdcardClickListener(StaticWallpaperActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
        Toast.makeText(activity.context, R.string.hint_no_sdcard, Toast.LENGTH_SHORT).show();
	}

}
