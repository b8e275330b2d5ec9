/*
 * Records which dock item was clicked on the dockbar, then opens the dock menu dialog.
 */
package com.nd.android.smarthome.ui.common;

import android.view.View;

import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.dockbar.SmartDockbar;

final class DockbarClickListener implements View.OnClickListener {
	private final SmartDockbar dockbar;
	private final Launcher launcher;
	
	DockbarClickListener(final SmartDockbar dockbar, final Launcher launcher) {
		this.dockbar = dockbar;
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		// Reset first so that a view without a LauncherItem tag leaves -1 instead of an older
		// selection.
		this.dockbar.selectedIndex = -1;
		
		Object tag = view.getTag();
		if (tag != null && tag instanceof LauncherItem) {
			// The item's type field, not its position, becomes the selected index.
			this.dockbar.selectedIndex = ((LauncherItem) tag).type;
		}
		this.launcher.showDockMenuDialog();
	}
}
