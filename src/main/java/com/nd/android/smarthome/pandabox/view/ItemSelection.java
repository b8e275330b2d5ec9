/*
 * Records the launcher item and grid cell view that a RunningView last had chosen, bound to that
 * view.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

	final class ItemSelection {
		private RunningView owner;
		
		ItemSelection(RunningView view) {
			this.owner = view;
		}

		LauncherApplicationInfo item;
		View itemView;
	}
