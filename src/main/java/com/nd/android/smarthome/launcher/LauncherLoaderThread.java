/*
 * Background thread that refreshes app data through one DBUtil opened on the launcher. It fills
 * missing icons and passes them to the data provider, collects the apps that are in no group,
 * posts them to the launcher's handler for binding, and restarts the model loader.
 */
package com.nd.android.smarthome.launcher;

import android.util.Log;

import com.nd.android.smarthome.core.DBUtil;

import java.util.ArrayList;
import java.util.List;

final class LauncherLoaderThread extends Thread
{
	/**
	 * Package-visible so the posted BindItemsRunnable2 can reach the launcher's addItems.
	 */
	final Launcher launcher;

	LauncherLoaderThread( Launcher launcher )
	{
		this.launcher = launcher;
	}

	@Override
	public final void run()
	{
		DBUtil dbUtil = null;
		try
		{
			long startTime = System.currentTimeMillis();
			dbUtil = new DBUtil( this.launcher );
			Log.i( "com.nd.android.smarthome", "ACTION_MEDIA_MOUNTED" );
			List updatedApps = com.nd.android.smarthome.appgroup.AppGroupLoader.fillMissingIcons( this.launcher,
					dbUtil );
			this.launcher.dataProvider.updateIcons( updatedApps );
			// Elapsed time is logged in whole seconds by integer division, so 2500 ms logs 2.
			Log.e(
					"ACTION_MEDIA_MOUNTED 1",
					new StringBuilder( String.valueOf( ( System.currentTimeMillis() - startTime ) / 1000L ) )
							.toString() );
			ArrayList ungroupedApps = com.nd.android.smarthome.appgroup.AppGroupLoader.getAppsNotInGroups(
					dbUtil, this.launcher, this.launcher.dataProvider );
			// The loader does not wait for this post. The desktop reload may run before addItems.
			this.launcher.handler.post( new BindItemsRunnable2( this,
					ungroupedApps ) );
			this.launcher.model.startLoader( this.launcher, false, true );
			Log.e(
					"ACTION_MEDIA_MOUNTED end",
					new StringBuilder( String.valueOf( ( System.currentTimeMillis() - startTime ) / 1000L ) )
							.toString() );
			return;
		}
		finally
		{
			// Runs whether the body returns or throws, so the database helper is closed on every
			// exit; null means its constructor never completed.
			if ( dbUtil != null )
				dbUtil.close();
		}
	}
}
