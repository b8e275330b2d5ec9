/*
 * Dialog button listener whose onClick does nothing, for a button that needs no action of its own.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	private StaticWallpaperActivity activity;
	EmptyDialogClickListener(StaticWallpaperActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
	}
}
