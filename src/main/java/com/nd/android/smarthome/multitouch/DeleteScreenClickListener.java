/*
 * Click listener for a preview cell's delete button. Deleting the last remaining screen is refused
 * with a toast. A screen whose workspace layout has no children is deleted at once; otherwise a
 * confirm dialog is shown, and its DeleteConfirmCallback performs the same steps once confirmed.
 */
package com.nd.android.smarthome.multitouch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.multitouch.view.PreviewCellLayout;
import com.nd.android.smarthome.ui.common.DialogFactory;

final class DeleteScreenClickListener implements View.OnClickListener
{

	/**
	 * Package-visible so DeleteConfirmCallback can reach the controller.
	 */
	final ScreenPreviewController previewManager;

	DeleteScreenClickListener( ScreenPreviewController previewManager )
	{
		this.previewManager = previewManager;
	}

	@Override
	public final void onClick( View button )
	{

		if ( ScreenPreviewController.screenCount == 1 )
		{
			Toast.makeText( previewManager.launcher, R.string.message_cannot_delete_desktop_screen,
					Toast.LENGTH_SHORT ).show();
		}
		else
		{
			View cell = (View) button.getParent();
			LauncherItemInfo item = (LauncherItemInfo) cell.getTag();

			int screenIndex = previewManager.previewItems.indexOf( item );
			// Emptiness is judged from the workspace screen at the cell's index in previewItems,
			// whose order follows the workspace's screens.
			int itemCount = ( (ViewGroup) previewManager.workspace.getChildAt( screenIndex ) ).getChildCount();
			if ( itemCount == 0 )
			{
				previewManager.touchController.removeItem( item );
				previewManager.workspace.deleteScreen( screenIndex );
				previewManager.previewItems.remove( item );
				ScreenPreviewController.screenCount -= 1;
				// Going from nine screens to eight re-adds the add-screen cell, which exists only
				// below nine.
				if ( ScreenPreviewController.screenCount == 8 )
					previewManager.addAddScreenButton();
				// Only a deleted home screen, marked itemType 2, needs the home mark moved.
				if ( item.itemType != 2 )
					return;

				// the deleted screen was the home screen: move home to the first remaining one
				PreviewCellLayout layout = (PreviewCellLayout) previewManager.previewWorkspace.getChildAt( 1 );
				View firstView = (View) layout.orderedChildren.get( 0 );

				int viewCount = layout.orderedChildren.size();
				int newHomeIndex = 0;
				for ( int k = 0; k < viewCount; k++ )
				{
					firstView = (View) layout.orderedChildren.get( k );
					if ( firstView == null )
					{
						continue;
					}
					newHomeIndex = k;
					break;
				}
				// If no non-null cell was found nothing changes; otherwise setHomeScreen resets
				// every cell first, so itemType 2 is set after it.
				if ( firstView != null )
				{
					View homeButton = firstView.findViewById( R.id.homebtn );
					if ( homeButton != null )
					{
						LauncherItemInfo info = (LauncherItemInfo) firstView.getTag();
						previewManager.setHomeScreen( homeButton, newHomeIndex );
						info.itemType = 2;
					}
				}
			}
			else
			{
				DialogFactory.createConfirmDialog( R.string.remove_screen_hint_title,
						R.string.remove_screen_hint_msg, previewManager.launcher,
						new DeleteConfirmCallback( this, button ), R.string.common_button_confirm,
						R.string.common_button_cancel ).show();
			}
		}

	}
}
