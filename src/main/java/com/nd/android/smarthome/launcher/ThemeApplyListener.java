/*
 * Dialog listener that applies the named theme through the launcher when the dialog is confirmed;
 * selecting and cancelling do nothing, and the selected index it reports is always 0.
 */
package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.ui.common.SortDialogListener;

/**
 * Confirming the dialog installs and applies the named theme.
 */
final class ThemeApplyListener implements SortDialogListener {
	private final Launcher launcher;
	private final String themeName;

	ThemeApplyListener(Launcher launcher, String themeName) {
		this.launcher = launcher;
		this.themeName = themeName;
	}

	@Override
	public final void onConfirm() {
		Launcher.applyNamedTheme(launcher, themeName);
	}

	@Override
	public final void onSelect(int clicked) {
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final int getSelected() {
		return 0;
	}
}
