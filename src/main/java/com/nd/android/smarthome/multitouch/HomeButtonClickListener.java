package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

/**
 * Makes the screen of the clicked home button the default screen.
 */
final class HomeButtonClickListener implements View.OnClickListener
{

	private ScreenPreviewController previewManager;

	HomeButtonClickListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View paramView )
	{
		LauncherItemInfo localLauncherItemInfo = (LauncherItemInfo) ( (View) paramView.getParent() ).getTag();
		int i = this.previewManager.previewItems.indexOf( localLauncherItemInfo );
		this.previewManager.setHomeScreen( paramView, i );
		// Set after setHomeScreen, which resets every other cell's itemType to 0.
		localLauncherItemInfo.itemType = 2;
	}
}
