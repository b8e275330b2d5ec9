/*
 * Click listener that hides one fixed target view, whatever view was clicked: it stops the
 * target's running animation, then sets it GONE.
 */
package com.nd.android.smarthome.launcher;

import android.view.View;

final class HideViewOnClickListener implements View.OnClickListener
{
	private final View target;

	private Launcher launcher;

	HideViewOnClickListener( Launcher launcher, View view )
	{
		this.launcher = launcher;
		this.target = view;
	}

	@Override
	public final void onClick( View clicked )
	{
		this.target.clearAnimation();
		this.target.setVisibility( View.GONE );
	}
}
