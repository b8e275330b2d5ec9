/*
 * Holds the shared integer ids: two activity request codes the Launcher uses to route results, and
 * two dialog ids passed to Launcher.dismissDialog.
 */
package com.nd.android.smarthome.ui.dockbar;

public final class DockbarStubs
{
	public static final int START_ACTIVITY_FOR_SELECTED_APPLICATION=18 ;
	public static final int START_ACTIVITY_FOR_CHOOSING=16 ;
	public static final int MENU_DLG_ADD_DOCKITEM = 3;
	public static final int MENU_DLG_ADD_DRAWERITEM = 4;
}
