/*
 * Click listener for the add-screen cell: it adds a workspace screen at index screenCount, drops
 * the add-screen item, puts a new preview cell in its slot, and re-adds the button one slot on
 * below nine screens.
 */
package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

final class AddScreenClickListener implements View.OnClickListener
{
	private ScreenPreviewController previewManager;

	AddScreenClickListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View cell )
	{
		this.previewManager.workspace.addScreen( ScreenPreviewController.screenCount );
		LauncherItemInfo item = (LauncherItemInfo) cell.getTag();
		this.previewManager.touchController.removeItem( item );
		this.previewManager.previewItems.remove( item );
		// addScreen reads screenCount before the increment: with 4 screens the new preview takes
		// cell (1,1) and the button moves to (2,1).
		this.previewManager.addScreen();
		ScreenPreviewController.screenCount += 1;
		if ( ScreenPreviewController.screenCount < 9 )
			this.previewManager.addAddScreenButton();
	}
}
