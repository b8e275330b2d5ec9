package com.nd.android.smarthome.launcher;

import android.util.Log;

import com.nd.android.smarthome.core.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Background load: fills missing group icons, sets the items, posts the ungrouped apps for
 * binding, then loads the provider cursor. DBUtil is closed on every exit.
 */
final class LauncherLoaderThread extends Thread
{
	final Launcher launcher;

	LauncherLoaderThread( Launcher launcher )
	{
		this.launcher = launcher;
	}

	@Override
	public final void run()
	{
		DBUtil localDBUtil = null;
		try
		{
			long l1 = System.currentTimeMillis();
			localDBUtil = new DBUtil( this.launcher );
			Log.i( "com.nd.android.smarthome", "ACTION_MEDIA_MOUNTED" );
			Object localObject1;
			localObject1 = com.nd.android.smarthome.appgroup.AppGroupLoader.fillMissingIcons( this.launcher,
					localDBUtil );
			this.launcher.dataProvider.updateIcons( (List) localObject1 );
			Object localObject2 = this;
			long l2 = l1;
			// Elapsed times are logged in whole seconds by integer division, so 1999 ms logs as 1.
			Log.e(
					"ACTION_MEDIA_MOUNTED 1",
					new StringBuilder( String.valueOf( ( System.currentTimeMillis() - l1 ) / 1000L ) )
							.toString() );
			ArrayList localArrayList = com.nd.android.smarthome.appgroup.AppGroupLoader.getAppsNotInGroups(
					localDBUtil, this.launcher, this.launcher.dataProvider );
			// The loader does not wait for this post. The desktop reload may run before addItems.
			this.launcher.handler.post( new BindItemsRunnable2( (LauncherLoaderThread) localObject2,
					localArrayList ) );
			this.launcher.model.startLoader( this.launcher, false, true );
			Log.e(
					"ACTION_MEDIA_MOUNTED end",
					new StringBuilder( String.valueOf( ( System.currentTimeMillis() - l2 ) / 1000L ) )
							.toString() );
			return;
		}
		finally
		{
			if ( localDBUtil != null )
				localDBUtil.close();
		}
	}
}
