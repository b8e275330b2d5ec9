package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

/**
 * The add-screen cell sits at slot screenCount. A click replaces it with a real screen in that
 * slot, then re-adds the button after it while there are fewer than 9 screens.
 */
final class AddScreenClickListener implements View.OnClickListener
{
	private ScreenPreviewController previewManager;

	AddScreenClickListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View paramView )
	{
		this.previewManager.workspace.addScreen( ScreenPreviewController.screenCount );
		LauncherItemInfo localLauncherItemInfo = (LauncherItemInfo) paramView.getTag();
		this.previewManager.touchController.removeItem( localLauncherItemInfo );
		this.previewManager.previewItems.remove( localLauncherItemInfo );
		this.previewManager.addScreen();
		ScreenPreviewController.screenCount += 1;
		// 9 screens is the limit. At 9, no add button is shown.
		if ( ScreenPreviewController.screenCount < 9 )
			this.previewManager.addAddScreenButton();
	}
}
