/*
 * Show button of the first-run guide overlay: it calls dismissLauncherButton with show true, which
 * removes the guide, opens the curtain and refreshes the shake listener.
 */
package com.nd.android.smarthome.favorites;

import android.util.Log;
import android.view.View;

import com.nd.android.smarthome.launcher.Launcher;

final class ShowLayoutClickListener implements View.OnClickListener	{

	private final Launcher launcher;

	ShowLayoutClickListener(Launcher launcher)	{
	   super();
       this.launcher = launcher;
	}

	public final void onClick(View view)
	{
		try
		{
			// Errors are logged, with a garbage-collection request on out-of-memory, so none
			// escape the click.
			DesktopLayoutSwitcher.dismissLauncherButton(this.launcher, true);
		}
		catch (OutOfMemoryError oome)
		{
			Log.e(DesktopLayoutSwitcher.LOG_TAG, "Out of memory", oome);
			System.gc();
		}
		catch (Exception e)
		{
			Log.e(DesktopLayoutSwitcher.LOG_TAG, "Function failed ", e);
		}
	}
}
