/*
 * Passes the item list built by the loader thread to that loader's launcher through addItems when
 * run, once posted to the launcher's handler.
 */
package com.nd.android.smarthome.launcher;

import java.util.ArrayList;

final class BindItemsRunnable2 implements Runnable
{
	private final ArrayList items;

	private LauncherLoaderThread loader;

	BindItemsRunnable2( LauncherLoaderThread loader, ArrayList items )
	{
		this.loader = loader;
		this.items = items;
	}

	@Override
	public final void run()
	{
		loader.launcher.addItems( items );
	}

}
