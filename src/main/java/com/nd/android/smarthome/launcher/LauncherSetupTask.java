/*
 * Runnable that opens a DBUtil, has Launcher reload its groups while keeping the current one, and
 * closes the DBUtil in finally even if the reload throws.
 */
package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.core.DBUtil;

final class LauncherSetupTask implements Runnable
{

	private Launcher launcher;

	LauncherSetupTask( Launcher launcher )
	{
		this.launcher = launcher;
	}

	@Override
	public final void run()
	{
		DBUtil dbUtil = null;
		try
		{
			dbUtil = new DBUtil( this.launcher );
			Launcher.reloadGroupsKeepingCurrent( launcher, dbUtil );
			return;
		}
		finally
		{
			if ( dbUtil != null )
				dbUtil.close();
		}
	}
}
