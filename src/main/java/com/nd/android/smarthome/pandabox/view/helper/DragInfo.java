/*
 * Launcher app info with an extra scale value, zero by default.
 */
package com.nd.android.smarthome.pandabox.view.helper;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

public final class DragInfo extends LauncherApplicationInfo {
	public float scale = 0.0F;
}
