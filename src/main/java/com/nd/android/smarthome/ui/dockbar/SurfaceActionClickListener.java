/*
 * Passes the index picked in a dialog to SmartDockbar.scrollToScreen, which saves indexes 0 to 4
 * as surface actions.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.DialogInterface;

final class SurfaceActionClickListener implements DialogInterface.OnClickListener {
	private final SmartDockbar dockbar;

	SurfaceActionClickListener(final SmartDockbar dockbar) {
		this.dockbar = dockbar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dockbar.scrollToScreen(which);
	}
}
