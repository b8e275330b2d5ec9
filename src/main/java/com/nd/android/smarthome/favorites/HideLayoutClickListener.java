/*
 * Exit button of the first-run guide overlay: it calls dismissLauncherButton with show false,
 * which removes the guide and shows a toast instead of opening the curtain.
 */
package com.nd.android.smarthome.favorites;

import android.util.Log;
import android.view.View;

import com.nd.android.smarthome.launcher.Launcher;

final class HideLayoutClickListener implements View.OnClickListener
{

	private final Launcher launcher;

	HideLayoutClickListener(Launcher launcher)
	{
	   super();
       this.launcher = launcher;

	}

	public final void onClick(View view)
	{
		try
		{
			// Errors are logged, with a garbage-collection request on out-of-memory, so none
			// escape the click.
			DesktopLayoutSwitcher.dismissLauncherButton(this.launcher, false);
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
