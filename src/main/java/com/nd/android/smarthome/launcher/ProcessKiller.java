/*
 * When run, kills the app's own process by passing its own pid to killProcess.
 */
package com.nd.android.smarthome.launcher;

final class ProcessKiller implements Runnable
{
	private Launcher launcher;

	ProcessKiller( Launcher launcher )
	{
		this.launcher = launcher;
	}

	@Override
	public final void run()
	{
		android.os.Process.killProcess( android.os.Process.myPid() );
	}
}
