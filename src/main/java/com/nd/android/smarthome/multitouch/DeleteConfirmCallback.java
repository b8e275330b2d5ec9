/*
 * Dialog callback for deleting a preview screen that still holds items. Only onConfirm acts: it
 * deletes the screen whose cell holds the given delete button, updates previewItems and
 * screenCount, re-adds the add-screen cell when the count falls to eight, and moves the home mark
 * to the first remaining cell when the deleted screen was home. getSelected returns 0, and
 * onCancel and onSelect do nothing.
 */
package com.nd.android.smarthome.multitouch;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.multitouch.view.PreviewCellLayout;
import com.nd.android.smarthome.ui.common.SortDialogListener;

final class DeleteConfirmCallback implements SortDialogListener
{
	private DeleteScreenClickListener owner;

	private final View view;

	/**
	 * Becomes 1 after the first confirmed delete, under the lock on this object; later onConfirm
	 * calls do nothing.
	 */
	private int confirmed;

	DeleteConfirmCallback( DeleteScreenClickListener owner, View view )
	{

		this.owner = owner;
		this.view = view;
		confirmed = 0;
	}

	@Override
	public final int getSelected()
	{
		return 0;
	}

	@Override
	public final void onCancel()
	{

	}

	@Override
	public final void onConfirm()
	{
		synchronized ( this )
		{
			// delete the screen only once
			if ( confirmed == 0 )
			{
				ScreenPreviewController previewManager = owner.previewManager;
				// The stored view is the delete button, so its parent is the preview cell carrying
				// the item.
				View cell = (View) view.getParent();
				LauncherItemInfo item = (LauncherItemInfo) cell.getTag();

				// The index must be taken before the item leaves previewItems; it names the
				// workspace screen to delete.
				int screenIndex = previewManager.previewItems.indexOf( item );
				previewManager.touchController.removeItem( item );

				previewManager.workspace.deleteScreen( screenIndex );
				previewManager.previewItems.remove( item );
				ScreenPreviewController.screenCount -= 1;
				// Eight means the count just fell from nine, the only count at which no add-screen
				// cell exists.
				if ( ScreenPreviewController.screenCount == 8 )
					previewManager.addAddScreenButton();
				if ( item.itemType == 2 )
				{
					PreviewCellLayout layout = (PreviewCellLayout) previewManager.previewWorkspace.getChildAt( 1 );
					View child = (View) layout.orderedChildren.get( 0 );

					int viewCount = layout.orderedChildren.size();
					int newHomeIndex = 0;
					// Picks the first non-null entry of page 1's ordered children; if every entry
					// is null, child ends null and the home mark is not moved.
					for ( int k = 0; k < viewCount; k++ )
					{
						child = (View) layout.orderedChildren.get( k );
						if ( child == null )
						{
							continue;
						}
						newHomeIndex = k;
						break;
					}
					if ( child != null )
					{
						View home = child.findViewById( R.id.homebtn );
						if ( home != null )
						{
							LauncherItemInfo info = (LauncherItemInfo) child.getTag();
							previewManager.setHomeScreen( home, newHomeIndex );
							info.itemType = 2;
						}
					}
				}
				confirmed = 1;
			}
		}
	}

	@Override
	public final void onSelect( int clicked )
	{

	}

}
