package com.nd.android.smarthome.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes from one CellLayout every item that belongs to a package in packageNames: main-action
 * shortcuts, shortcuts inside folders, live folders and widgets. Matching items are also removed
 * from LauncherModel.
 */
final class PackageItemRemover implements Runnable
{
	private final PackageManager packageManager;

	private final HashSet packageNames;

	private final AppWidgetManager appWidgetManager;

	private Workspace workspace;

	private final CellLayout layout;

	PackageItemRemover( Workspace paramWorkspace, CellLayout paramCellLayout, HashSet paramHashSet,
			PackageManager paramPackageManager, AppWidgetManager paramAppWidgetManager )
	{
		workspace = paramWorkspace;
		this.layout = paramCellLayout;
		this.packageNames = paramHashSet;
		this.packageManager = paramPackageManager;
		this.appWidgetManager = paramAppWidgetManager;
	}

	@Override
	public final void run()
	{
		// Views are only collected during the scan and removed afterwards. Removing them inside
		// the index loop would shift the children and skip the next one.
		Object localObject1 = new ArrayList();
		( (ArrayList) localObject1 ).clear();
		int i = this.layout.getChildCount();
		for ( int j = 0; j < i; j++ )
		{
			View localView = this.layout.getChildAt( j );
			Object localObject2 = localView.getTag();
			Object localObject3;
			Object localObject4;
			if ( ( localObject2 instanceof ShortcutInfo ) )
			{
				ShortcutInfo localShortcutInfo = (ShortcutInfo) localObject2;
				localObject3 = localShortcutInfo.intent;
				localObject4 = ( (Intent) localObject3 ).getComponent();
				// Only shortcuts with the MAIN action and an explicit component are matched. Any
				// other shortcut is kept.
				if ( ( "android.intent.action.MAIN".equals( ( (Intent) localObject3 ).getAction() ) )
						&& ( localObject4 != null ) )
				{
					// A HashSet holds each name once, so an item is removed and queued at most
					// once.
					Iterator localIterator = this.packageNames.iterator();
					while ( localIterator.hasNext() )
						if ( ( (String) localIterator.next() )
								.equals( ( (ComponentName) localObject4 ).getPackageName() ) )
						{
							LauncherModel.removeItem( workspace.context, localShortcutInfo );
							( (ArrayList) localObject1 ).add( localView );
						}
				}
			}
			else
			{
				int k;
				int m;
				if ( ( localObject2 instanceof FolderInfo ) )
				{
					// Folder shortcuts are gathered first and dropped together by removeAll after
					// the loop, so the index loop over the list stays valid. The folder view
					// itself stays, even when it is left empty.
					localObject3 = ( (FolderInfo) localObject2 ).shortcuts;
					localObject4 = new ArrayList( 1 );
					k = 0;
					m = ( (ArrayList) localObject3 ).size();
					for ( int i1 = 0; i1 < m; i1++ )
					{
						ShortcutInfo localShortcutInfo = (ShortcutInfo) ( (ArrayList) localObject3 ).get( i1 );
						Intent localIntent = localShortcutInfo.intent;
						ComponentName localComponentName = localIntent.getComponent();
						if ( ( !"android.intent.action.MAIN".equals( localIntent.getAction() ) )
								|| ( localComponentName == null ) )
							continue;
						Iterator localIterator = this.packageNames.iterator();
						while ( localIterator.hasNext() )
							if ( ( (String) localIterator.next() ).equals( localComponentName.getPackageName() ) )
							{
								( (ArrayList) localObject4 ).add( localShortcutInfo );
								LauncherModel.removeItem( workspace.context, localShortcutInfo );
								k = 1;
							}
					}
					( (ArrayList) localObject3 ).removeAll( (ArrayList) localObject4 );
					// A removal from any folder closes whichever folder is open, not only the one
					// that was changed.
					if ( k != 0 )
					{
						localObject3 = workspace.getOpenFolder();
						if ( localObject3 != null )
							( (Folder) localObject3 ).close();
					}
				}
				else if ( ( localObject2 instanceof LiveFolderInfo ) )
				{
					LiveFolderInfo localLiveFolderInfo = (LiveFolderInfo) localObject2;
					Uri localUri = localLiveFolderInfo.uri;
					// A live folder is matched by the package of the content provider that
					// resolves its URI authority. If the provider no longer resolves, the folder
					// is kept.
					localObject3 = this.packageManager.resolveContentProvider(
							localUri.getAuthority(), 0 );
					if ( localObject3 != null )
					{
						localObject4 = this.packageNames.iterator();
						while ( ( (Iterator) localObject4 ).hasNext() )
							if ( ( (String) ( (Iterator) localObject4 ).next() )
									.equals( ( (ProviderInfo) localObject3 ).packageName ) )
							{
								LauncherModel.removeItem( workspace.context, localLiveFolderInfo );
								( (ArrayList) localObject1 ).add( localView );
							}
					}
				}
				else if ( ( localObject2 instanceof LauncherAppWidgetInfo ) )
				{
					LauncherAppWidgetInfo localLauncherAppWidgetInfo = (LauncherAppWidgetInfo) localObject2;
					AppWidgetProviderInfo localAppWidgetProviderInfo = this.appWidgetManager
							.getAppWidgetInfo( localLauncherAppWidgetInfo.widgetId );
					// A widget with no provider info is kept.
					if ( localAppWidgetProviderInfo != null )
					{
						localObject4 = this.packageNames.iterator();
						while ( ( (Iterator) localObject4 ).hasNext() )
							if ( ( (String) ( (Iterator) localObject4 ).next() )
									.equals( localAppWidgetProviderInfo.provider.getPackageName() ) )
							{
								LauncherModel.removeItem( workspace.context, localLauncherAppWidgetInfo );
								( (ArrayList) localObject1 ).add( localView );
							}
					}
				}
			}
		}
		int j = ( (ArrayList) localObject1 ).size();
		for ( int k = 0; k < j; k++ )
		{
			View localView = (View) ( (ArrayList) localObject1 ).get( k );
			this.layout.removeViewInLayout( localView );
			// Removed drop targets are unregistered so the drag controller does not keep detached
			// views.
			if ( ( localView instanceof DropTarget ) )
				workspace.dragController.removeDropTarget( (DropTarget) localView );
		}
		// removeViewInLayout does not request layout or invalidate itself, so both are done once
		// here, and only when something was removed.
		if ( j > 0 )
		{
			this.layout.requestLayout();
			this.layout.invalidate();
		}
	}
}
