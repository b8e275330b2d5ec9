/*
 * Click listener for a preview cell's home button: it finds the cell's index in previewItems and
 * makes that screen the home screen.
 */
package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

final class HomeButtonClickListener implements View.OnClickListener
{

	private ScreenPreviewController previewManager;

	HomeButtonClickListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View button )
	{
		LauncherItemInfo item = (LauncherItemInfo) ( (View) button.getParent() ).getTag();
		int screenIndex = this.previewManager.previewItems.indexOf( item );
		this.previewManager.setHomeScreen( button, screenIndex );
		// Set after setHomeScreen, because that call resets every cell's itemType to 0, this one
		// included.
		item.itemType = 2;
	}
}
