/*
 * StaticWallpaperActivity installs this on its Set button when no SD card is available, and each
 * tap only shows a short no-SD-card toast through the activity's context.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class NoSdcardHintListener implements View.OnClickListener
{
	private StaticWallpaperActivity activity;
	
	NoSdcardHintListener(StaticWallpaperActivity activity)
	{
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(View v)
	{
		Toast.makeText( this.activity.context, R.string.hint_no_sdcard, Toast.LENGTH_SHORT ).show();
	}
	
}
