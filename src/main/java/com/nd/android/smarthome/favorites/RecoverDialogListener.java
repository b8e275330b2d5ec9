/*
 * Neutral button of the exit prompt: it starts restoreDefaultLayout, which ignores repeat calls
 * while a restore is running.
 */
package com.nd.android.smarthome.favorites;

import android.content.DialogInterface;

final class RecoverDialogListener implements DialogInterface.OnClickListener {
	private DesktopLayoutSwitcher switcher;

	RecoverDialogListener(DesktopLayoutSwitcher switcher) {
		super();
		this.switcher = switcher;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.switcher.restoreDefaultLayout();
	}
}
