/*
 * Click listener for a preview cell: it closes the preview and scrolls the workspace to the screen
 * at the cell's index in previewItems.
 */
package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherItemInfo;

final class PreviewSelectListener implements View.OnClickListener
{

	private ScreenPreviewController previewManager;

	PreviewSelectListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View cell )
	{
		LauncherItemInfo item = (LauncherItemInfo) cell.getTag();
		int screenIndex = this.previewManager.previewItems.indexOf( item );
		// hidePreview runs first; it leaves preview mode and unlocks workspace scrolling before
		// the snap.
		this.previewManager.hidePreview();
		this.previewManager.workspace.snapToScreen( screenIndex, true );
		this.previewManager.workspace.setSmoothScroll( true );
	}

}
