/*
 * Removes from one CellLayout every item that belongs to any of the given package names, deleting
 * each from the model through LauncherModel.removeItem. A single pass over the layout's children
 * matches four kinds of tag: launch shortcuts by their component's package, folder contents the
 * same way, live folders by the package owning the content provider behind their URI authority,
 * and widgets by their provider's package. Matching views are queued during the pass and detached
 * afterwards, and the layout is then relaid once.
 */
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

final class PackageItemRemover implements Runnable
{
	private final PackageManager packageManager;

	/**
	 * Package names to purge; as a set, each name can match a given item at most once.
	 */
	private final HashSet packageNames;

	private final AppWidgetManager appWidgetManager;

	private Workspace workspace;

	private final CellLayout layout;

	PackageItemRemover( Workspace workspace, CellLayout layout, HashSet packageNames,
			PackageManager packageManager, AppWidgetManager appWidgetManager )
	{
		this.workspace = workspace;
		this.layout = layout;
		this.packageNames = packageNames;
		this.packageManager = packageManager;
		this.appWidgetManager = appWidgetManager;
	}

	@Override
	public final void run()
	{
		ArrayList removedViews = new ArrayList();
		removedViews.clear();
		int childCount = this.layout.getChildCount();
		// childCount is read once, so views are only queued here and detached after the loop;
		// detaching inside it would shift the later indexes.
		for ( int j = 0; j < childCount; j++ )
		{
			View child = this.layout.getChildAt( j );
			Object tag = child.getTag();
			if ( ( tag instanceof ShortcutInfo ) )
			{
				ShortcutInfo shortcut = (ShortcutInfo) tag;
				Intent intent = shortcut.intent;
				ComponentName component = intent.getComponent();
				// Only MAIN-action shortcuts with an explicit component are matched; any other
				// intent is left alone.
				if ( ( "android.intent.action.MAIN".equals( intent.getAction() ) )
						&& ( component != null ) )
				{
					Iterator names = this.packageNames.iterator();
					while ( names.hasNext() )
						if ( ( (String) names.next() )
								.equals( component.getPackageName() ) )
						{
							LauncherModel.removeItem( workspace.context, shortcut );
							removedViews.add( child );
						}
				}
			}
			else
			{
				if ( ( tag instanceof FolderInfo ) )
				{
					ArrayList shortcuts = ( (FolderInfo) tag ).shortcuts;
					// Matching folder shortcuts are gathered and removed from the list after the
					// indexed loop, which keeps shortcutCount and positions valid; the folder view
					// itself stays in the layout.
					ArrayList removedShortcuts = new ArrayList( 1 );
					boolean removedAny = false;
					int shortcutCount = shortcuts.size();
					for ( int k = 0; k < shortcutCount; k++ )
					{
						ShortcutInfo shortcut = (ShortcutInfo) shortcuts.get( k );
						Intent intent = shortcut.intent;
						ComponentName component = intent.getComponent();
						if ( ( !"android.intent.action.MAIN".equals( intent.getAction() ) )
								|| ( component == null ) )
							continue;
						Iterator names = this.packageNames.iterator();
						while ( names.hasNext() )
							if ( ( (String) names.next() ).equals( component.getPackageName() ) )
							{
								removedShortcuts.add( shortcut );
								LauncherModel.removeItem( workspace.context, shortcut );
								removedAny = true;
							}
					}
					shortcuts.removeAll( removedShortcuts );
					// When anything was removed, the workspace's open folder, whichever one it is,
					// is closed.
					if ( removedAny )
					{
						Folder openFolder = workspace.getOpenFolder();
						if ( openFolder != null )
							openFolder.close();
					}
				}
				else if ( ( tag instanceof LiveFolderInfo ) )
				{
					LiveFolderInfo liveFolder = (LiveFolderInfo) tag;
					Uri uri = liveFolder.uri;
					// Live folders match by the package owning the content provider for their URI
					// authority; if no provider resolves, the item is kept.
					ProviderInfo provider = this.packageManager.resolveContentProvider(
							uri.getAuthority(), 0 );
					if ( provider != null )
					{
						Iterator names = this.packageNames.iterator();
						while ( names.hasNext() )
							if ( ( (String) names.next() )
									.equals( provider.packageName ) )
							{
								LauncherModel.removeItem( workspace.context, liveFolder );
								removedViews.add( child );
							}
					}
				}
				else if ( ( tag instanceof LauncherAppWidgetInfo ) )
				{
					LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) tag;
					// Widgets match by their provider's package; a widget id with no provider info
					// is kept.
					AppWidgetProviderInfo providerInfo = this.appWidgetManager
							.getAppWidgetInfo( widget.widgetId );
					if ( providerInfo != null )
					{
						Iterator names = this.packageNames.iterator();
						while ( names.hasNext() )
							if ( ( (String) names.next() )
									.equals( providerInfo.provider.getPackageName() ) )
							{
								LauncherModel.removeItem( workspace.context, widget );
								removedViews.add( child );
							}
					}
				}
			}
		}
		int removedCount = removedViews.size();
		for ( int k = 0; k < removedCount; k++ )
		{
			View view = (View) removedViews.get( k );
			// removeViewInLayout does not request a relayout itself, and removed drop targets are
			// unregistered from the drag controller; a single requestLayout and invalidate follow
			// only when something was removed.
			this.layout.removeViewInLayout( view );
			if ( ( view instanceof DropTarget ) )
				workspace.dragController.removeDropTarget( (DropTarget) view );
		}
		if ( removedCount > 0 )
		{
			this.layout.requestLayout();
			this.layout.invalidate();
		}
	}
}
