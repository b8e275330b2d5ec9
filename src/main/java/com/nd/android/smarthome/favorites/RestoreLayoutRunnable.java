/*
 * Runs on the main thread after ThemeRestoreRunnable. It closes the progress dialog, drops the
 * extra screens, reloads the launcher and resets the switcher.
 */
package com.nd.android.smarthome.favorites;

import android.app.ProgressDialog;

final class RestoreLayoutRunnable implements Runnable {
	private ThemeRestoreRunnable owner;
	private final ProgressDialog progressDialog;

	RestoreLayoutRunnable(ThemeRestoreRunnable owner, ProgressDialog dialog) {
		this.owner = owner;
		this.progressDialog = dialog;
	}
	
	@Override
	public final void run() {
		progressDialog.dismiss();
		int currentScreen = owner.switcher.workspace.getCurrentScreen();
		// Remove the screens added while switching, keeping the current one
		for (int i = owner.switcher.workspace.getChildCount() - 1; i >= owner.switcher.workspaceChildCount; --i) {
			if (i != currentScreen) {
				// Removing a lower screen shifts the current one down. For example, with a
				// snapshot of 5, 7 screens and current 6: screen 6 is kept, screen 5 is removed,
				// and current becomes 5.
				if (i < currentScreen) {
					--currentScreen;
				}
				owner.switcher.workspace.removeScreen(i);		
			}						
		}		
		owner.switcher.launcher.restartLoader();
		owner.switcher.workspace.setCurrentScreen(currentScreen, false);
		owner.switcher.reset();
	}
};
