/*
 * Dialog callback whose only action is installing the bundled OnekeyOffScreen.apk on confirm;
 * getSelected always returns 0 and the other callbacks do nothing.
 */
package com.nd.android.smarthome.ui.common;

import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.ApkInstaller;

final class OnekeyOffScreenListener implements SortDialogListener {
	private final Launcher launcher;
	
	OnekeyOffScreenListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final int getSelected() {
		return 0;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onConfirm() {
		ApkInstaller.installApk(launcher, "OnekeyOffScreen.apk");
	}

	@Override
	public final void onSelect(int clicked) {
	}
}
